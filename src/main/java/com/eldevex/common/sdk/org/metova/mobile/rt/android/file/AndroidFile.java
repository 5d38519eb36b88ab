/*
 * Implements MobileFile over java.io.File and Android's StatFs and Environment; most operations
 * build a File or StatFs from a path string and return its result directly. Failures in stream
 * opening and writing are logged through LogUtil with the provisioning application context and
 * swallowed, returning null or nothing. The append form of writeFile builds on getFileAsByteArray
 * and the plain writeFile. DRM-controlled output and the mass-storage check log that they are
 * unsupported and do nothing.
 */
package com.eldevex.common.sdk.org.metova.mobile.rt.android.file;

import android.os.Environment;
import android.os.StatFs;

import com.eldevex.common.sdk.m.java.util.ArrayList;
import com.eldevex.common.sdk.m.java.util.List;
import com.eldevex.common.sdk.org.metova.android.provisioning.service.ProvisionedPaymentApplication;
import com.eldevex.common.sdk.org.metova.mobile.rt.file.MobileFile;
import com.eldevex.common.sdk.org.metova.mobile.util.text.Text;
import com.eldevex.common.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import org.apache.http.util.ByteArrayBuffer;

public class AndroidFile extends MobileFile {


    /**
     * Walks directory recursively, adding to files the bare name, not the path, of every file
     * whose name Text.endsWith one of extensions; a name matching two extensions is added twice,
     * and identical names from different subdirectories all appear.
     */
    public void addFilesFrom(String directory, String[] extensions, Vector files) {
        File dir = new File(directory);
        // listFiles returns null when the path is not a readable directory, and nothing is added
        // then.
        File[] fileArray = dir.listFiles();
        if (fileArray == null) {
            return;
        }

        for(int c=0; c<fileArray.length; c++) {
            File f = fileArray[c];
            if(f.isDirectory()) {
                addFilesFrom(f.getPath(), extensions, files);
            }
            else {
                String name = f.getName();

                for(int y=0; y<extensions.length; y++) {
                    if(Text.endsWith(name, extensions[y])) {
                        files.add(name);
                    }
                }
            }
        }
    }

    public boolean canRead(String file) {
        File theFile = new File(file);
        return theFile.canRead();
    }

    public boolean canWrite(String file) {
        File theFile = new File(file);
        return theFile.canWrite();
    }

    public boolean deleteFile(String file) {
        File theFile = new File(file);
        return theFile.delete();
    }

    /**
     * Creates the whole path as directories, including missing parents; an existing path, whether
     * file or directory, is left untouched.
     */
    public void ensureDirectoriesExist(String path, boolean isFile) {
        File someDir = new File(path);
        if (!someDir.exists()) {
            someDir.mkdirs();
        }
    }

    public void ensureDirectoryExists(String directory) {
        ensureDirectoriesExist(directory, false);
    }

    /**
     * Creates only the parent directories of the file, not a directory at the file's own path.
     */
    public void ensureParentDirectoriesExist(String fileName) {
        // getParent returns null for a bare name like "log.txt", so nothing is created for it.
        String parent = new File(fileName).getParent();
        if (parent != null) {
            ensureDirectoriesExist(parent, false);
        }
    }
    

    public boolean fileExists(String file) {
        File theFile = new File(file);
        return theFile.exists();
    }

    public long getLastModified(String file) {
        File theFile = new File(file);
        return theFile.lastModified();
    }

    /**
     * Same as getLastModified; File.lastModified reports 0 instead of throwing when the file is
     * missing.
     */
    public long getLastModifiedUncaught(String file) {
        return getLastModified(file);
    }

    public long getSpaceAvailable(String filesystem) {
        StatFs fileSystemStat = new StatFs(filesystem);
        long blockSize = fileSystemStat.getBlockSize();
        long availableBlocks = fileSystemStat.getAvailableBlocks();

        // Both values are longs, so the product does not overflow int: 1,000,000 available blocks
        // of 4096 bytes give 4,096,000,000 bytes.
        return availableBlocks * blockSize;
    }

    public long getSpaceTotal(String filesystem) {
        StatFs fileSystemStat = new StatFs(filesystem);
        long blockSize = fileSystemStat.getBlockSize();
        long totalBlocks = fileSystemStat.getBlockCount();

        return totalBlocks * blockSize;
    }

    public boolean isDirectory(String path) {
        File theFile = new File(path);
        return theFile.isDirectory();
    }

    public boolean isSDCardPresent() {
        String extStorageState = Environment.getExternalStorageState();

        // Only a fully mounted state counts; read-only mounts or removed media report false.
        return extStorageState.equals(Environment.MEDIA_MOUNTED);
    }

    public boolean isDeviceMemoryPresent() {
        // Always true on this platform; no check is made.
        return true;
    }

    public List listFiles(String directory,String searchPattern) {
        File path = new File(directory);
        ArrayList retList = new ArrayList();
        // This is read before the directory check, so for a path that is not a directory fileList
        // is null.
        String[] fileList = path.list();

        // With a directory and a non-blank pattern, keeps only names for which Text.contains
        // matches the pattern; matching is on names, not paths.
        if(path.isDirectory() && !Text.isNull(searchPattern)) {
            for(int c=0; c<fileList.length; c++) {
                String item = fileList[c];

                if(Text.contains(item,searchPattern)) {
                    retList.add(item);
                }
            }
        }
        else {
            // A blank pattern lists every name only when list() succeeded, so a non-directory path
            // with a blank pattern ends in the error branch and an empty list.
            if (Text.isNull(searchPattern) && fileList != null) {
                // blank search
                for (int c = 0; c < fileList.length; c++) {
                    retList.add(fileList[c]);
                }
            } else {
                LogUtil.e("AndroidFile#listFiles", "Unable to list files for " + directory + " as it is not a directory", ProvisionedPaymentApplication.getContext());
                retList = new ArrayList();
            }
        }

        return retList;
    }

    public InputStream openInputStream(String file) throws IOException {
        return new FileInputStream(file);
    }

    public OutputStream openOutputStream(String file) {
        return openOutputStream(file, false);
    }

    /**
     * Returns null, after logging, when the file cannot be opened, so callers must check for null
     * before writing.
     */
    public OutputStream openOutputStream(String file, boolean append) {
        FileOutputStream out = null;

        try {
            out = new FileOutputStream(file, append);
        } catch (FileNotFoundException e) {
            LogUtil.e("AndroidFile", "File not found: " + file, ProvisionedPaymentApplication.getContext());
            e.printStackTrace();
        }

        return out;
    }

    /**
     * File.length returns 0 for a missing file, so absence and emptiness look alike.
     */
    public long retrieveFileSize(String filepath) {
        File theFile = new File(filepath);
        return theFile.length();
    }

    /**
     * Replaces the file's contents; on failure the error is logged and the method returns
     * normally, so callers cannot tell a write failed.
     */
    public void writeFile(String file, byte[] data) {
        try {
            FileOutputStream out = new FileOutputStream(file);
            out.write(data);
            out.close();
        } catch (FileNotFoundException e) {
            LogUtil.e("AndroidFile#writeFile", "File not found: " + file, ProvisionedPaymentApplication.getContext());
            e.printStackTrace();
        } catch (IOException e) {
            LogUtil.e("AndroidFile#writeFile", "Error while writing data to file: " + file, ProvisionedPaymentApplication.getContext());
            e.printStackTrace();
        }
    }

    public void writeFile(String file, byte[] data, boolean append) {

        if (append) {

            try {
                // Appending reads the whole existing file and rewrites old plus new bytes: 10 old
                // bytes and 4 new make a 14-byte buffer written over the file.
                byte[] old = getFileAsByteArray(file);
                ByteArrayBuffer buffer = new ByteArrayBuffer(old.length
                        + data.length);
                buffer.append(old, 0, old.length);
                buffer.append(data, 0, data.length);
                writeFile(file, buffer.toByteArray());
            } catch (IOException e) {
                LogUtil.e("AndroidFile#write", "Error while writing file: " + file, ProvisionedPaymentApplication.getContext());
                e.printStackTrace();
            }
        } else {
            writeFile(file, data);
        }
    }

    public boolean isMassStorageModeEnabled() {
        LogUtil.i("AndroidFile", "MobileFile.isMassStorageModeEnabled() is not supported for Android platforms", ProvisionedPaymentApplication.getContext());
        return false;
    }

    /**
     * Always returns null on Android, so callers must handle a null stream.
     */
    public OutputStream openControlledOutputStream(String fileName, boolean useDRM, String signerId, byte[] oemPublicKey, String description) throws IOException{
        LogUtil.i("AndroidFile", "MobileFile.openControlledOutputStream() is not supported for Android platforms.  Returning null", ProvisionedPaymentApplication.getContext());
        return null;
    }

    /**
     * Writes nothing; the data is discarded after the log message.
     */
    public void writeControlledFile(String filename, byte[] data, boolean useDRM, String signerId, byte[] oemPublicKey, String description) throws IOException {
        LogUtil.i("AndroidFile", "MobileFile.writeControlledFile() is not supported for Android platforms", ProvisionedPaymentApplication.getContext());
    }
}
