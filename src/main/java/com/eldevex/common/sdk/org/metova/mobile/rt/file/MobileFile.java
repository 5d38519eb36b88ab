/*
 * Defines the platform file-system operations as abstract methods and exposes one lazily created
 * instance whose concrete class comes from SingletonClassNames.MOBILE_FILE. Subclasses supply
 * streams, directory handling, metadata and writes. The two concrete helpers build on
 * openInputStream to read a whole file as bytes or as UTF-8 text, so their behaviour follows
 * whatever the subclass's stream returns.
 */
package com.eldevex.common.sdk.org.metova.mobile.rt.file;

import com.eldevex.common.sdk.m.java.util.List;
import com.eldevex.common.sdk.org.metova.mobile.rt.SingletonClassNames;
import com.eldevex.common.sdk.org.metova.mobile.util.io.IOUtility;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

public abstract class MobileFile {
  /**
   * Path prefixes without a leading slash; HOME_USER_PATH lies under DEVICE_STORE_ROOT, while
   * SD_CARD_PATH is separate.
   */
  public static final String HOME_USER_PATH = "store/home/user/";
  public static final String SD_CARD_PATH = "SDCard/";
  public static final String DEVICE_STORE_ROOT = "store/";
  
  private static MobileFile myself;
  
  public static MobileFile instance(){
    if (myself==null){
      try {
        myself = (MobileFile)SingletonClassNames.MOBILE_FILE.newInstance();
      } catch (Throwable t){
        // The stack trace is printed before rethrowing, because the RuntimeException keeps only
        // the message.
        t.printStackTrace();
        throw new RuntimeException(t.getMessage());
      }
    }
    return myself;
  }
  
  public abstract boolean canRead(String file);
  
  public abstract boolean canWrite(String file);
  
  public abstract boolean deleteFile(String file);
  
  public abstract boolean isDeviceMemoryPresent();
  
  public abstract void ensureDirectoryExists(String directory) throws IOException;
  
  public abstract void ensureDirectoriesExist(String file, boolean file1) throws IOException;
  
  public abstract void ensureParentDirectoriesExist(String file) throws IOException;
  
  public abstract void addFilesFrom(String directory, String[] files, Vector vector);
  
  public abstract boolean fileExists(String file);
  
  public abstract long getLastModified(String file);
  
  public abstract long getLastModifiedUncaught(String file) throws IOException;
  
  public abstract long retrieveFileSize(String file);
  
  public abstract long getSpaceAvailable(String file);
  
  public abstract long getSpaceTotal(String file);
  
  public abstract List listFiles(String file, String file1) throws IOException;
  
  public abstract InputStream openInputStream(String file) throws IOException;
  
  public abstract boolean isDirectory(String file);
  
  public abstract OutputStream openOutputStream(String file) throws IOException;
  
  public abstract OutputStream openOutputStream(String file, boolean append) throws IOException;
  
  public abstract OutputStream openControlledOutputStream(String file, boolean append, String algorithm, byte[] key, String propertiesFile) throws IOException;
  
  /**
   * Reads the entire stream into memory, so the whole file must fit in the heap; the finally block
   * reaches safeClose on every path, including when openInputStream throws.
   */
  public byte[] getFileAsByteArray(String file) throws IOException {
    InputStream inputStream = null;
    try {
      inputStream = openInputStream(file);
      // A null stream from the subclass is passed on as a null result, not an exception.
      if (inputStream==null){
        return null;
      }
      return IOUtility.getInputStreamAsByteArray(inputStream);
    } finally {
      IOUtility.safeClose(inputStream);
    }
  }
  
  public String getFileAsString(String file) throws IOException {
    byte[] bytes = getFileAsByteArray(file);
    // Null from getFileAsByteArray stays null here, while an empty file decodes to an empty
    // string.
    return bytes == null ? null : new String(bytes, "UTF-8");
  }
  
  public abstract void writeFile(String file, byte[] bytes) throws IOException;
  
  public abstract void writeFile(String file, byte[] bytes, boolean append) throws IOException;
  
  public abstract void writeControlledFile(String file, byte[] bytes, boolean append, String algorithm, byte[] key, String propertiesFile) throws IOException;
  
  public abstract boolean isSDCardPresent();
  
  public abstract boolean isMassStorageModeEnabled();
}
