package com.eldevex.common.sdk.org.metova.mobile.util.io;

import com.eldevex.common.sdk.javax.microedition.io.Connection;
import com.eldevex.common.sdk.org.metova.android.provisioning.service.ProvisionedPaymentApplication;
import com.eldevex.common.sdk.org.metova.mobile.net.CanceledChecker;
import com.eldevex.common.sdk.org.metova.mobile.net.CanceledException;
import com.eldevex.common.sdk.org.metova.mobile.util.text.Text;
import com.eldevex.common.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * This Class contains IO utility methods.  All methods that use any kind of I/O (i.e. files, streams, sockets) are
 * contained in this class.
 */
public class IOUtility {
	// expose this variable so subclasses can use the same buffer size
	public  static final int    BUFFER_SIZE   = 256;		// size of byte arrays in streaming
	/**
	 * At 256 bytes per buffer, a listener is called about every 40 * 256 = 10,240 bytes.
	 */
	public  static final int 	REPORT_PERIOD = 40;			// number of buffer cycles to report on
	
	/**
	 * Skips by reading into a scratch buffer; stops early at end of stream, so fewer than count
	 * bytes may be consumed.
	 */
	public static void skip(InputStream in, long count) throws IOException {
		byte[] buffer = new byte[1024];
		
		long skipped = 0;
		int read = 0;
		
		while(skipped < count) {
			int toRead = buffer.length;
			
			// The last chunk is cut down so that no more than count bytes are read in total.
			if(buffer.length + skipped > count) {
				toRead = (int)(count - skipped);
			}
			
			read = in.read(buffer, 0, toRead);
			// stop at end of stream
			if (read == -1) {
				break;
			}
			skipped += read;
		}
	}

    public static void pipeStreams(Reader in, Writer out) throws IOException {
        pipeStreams(in, out, 8192);
    }

    public static void pipeStreams(Reader in, Writer out, int bufferSize) throws IOException {
        char[] buffer = new char[bufferSize];
        int read = 0;
        
        while (true) {
            read = in.read(buffer);
            
            if(read == -1) {
                break;
            }
            
            out.write(buffer, 0, read);
        }
    }
  
    public static void pipeStreams(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read = 0;
        while (true) {
            read = in.read(buffer);
            if (read == -1) {
                break;
            }
            out.write(buffer, 0, read);
        }
    }
   
    /**
     * Reads from an input stream and pipes the data to an output stream.  With a known length, reads until that many bytes
     * are read; if bounded, reads until the end of the stream; otherwise reads while data is available, waiting up to
     * 10 seconds for the first data.
     */
    public static int pipeStreams(InputStream in, OutputStream out, int length, boolean initialState) throws IOException {
    	// The return value is the total number of bytes copied; the streams are flushed but never
    	// closed.
    	int read = 0;
    	int responseLength = 0;
    	byte[] buffer = new byte[8192];
        
        // With a known length, bytes are read until the total reaches it.
        if(length != -1){
        	while(responseLength < length){
        		read = in.read(buffer, 0, buffer.length);
        		// read is -1 at end of stream, which ends the copy early.
        		if (read == -1) {
        			break;
        		}
        		responseLength = responseLength + read;
        		out.write(buffer, 0, read);
        	}	
        } else {
        	// With true, bytes are read until end of stream, whatever the available() count says.
        	if (initialState) {
                read = in.read(buffer, 0, buffer.length);
                while (read >= 0) {
                	responseLength = responseLength + read;
                    out.write(buffer, 0, read);
                    read = in.read(buffer, 0, buffer.length);
                }
                out.flush();
            }else{
            	// Otherwise, this waits up to 10 seconds, polling every 10 ms, until available()
            	// reports some data.
            	long start = System.currentTimeMillis();
            	long maxTime = start + 10 * 1000L; 
                int bytesLeft = in.available();
                while (bytesLeft == 0 && System.currentTimeMillis() < maxTime) {
                    try {
                        Thread.sleep(10);
                    }catch (InterruptedException e) {
                    }
                    bytesLeft = in.available();
                }
                
                // The second wait window is only 20 ms from the start, so once any data has
                // arrived the copy ends as soon as available() reads zero.
                maxTime = start + 20L; 
                while (bytesLeft > 0) {
                    read = in.read(buffer, 0, buffer.length);
                    responseLength = responseLength + read;
                    out.write(buffer, 0, read);
                    bytesLeft = in.available();
                    while (bytesLeft == 0 && System.currentTimeMillis() < maxTime) {
                    	Thread.yield();
                        bytesLeft = in.available();
                    }
                }
            }
        }
        out.flush();
        return responseLength;
    }
    
	/**
	 * This reads the InputStream passed in until its end and decodes the bytes as UTF-8.
	 * @throws IOException
	 */
	public static String getInputStreamAsString (final InputStream is) throws IOException {
		if (is == null) {
            throw new IllegalArgumentException ("The input stream cannot be null.");
        }
		
		// Starts with room for 10 * 256 = 2560 bytes; the buffer grows as needed.
		ByteArrayOutputStream baos = new ByteArrayOutputStream (10 * BUFFER_SIZE);

		byte[] bytes = new byte[BUFFER_SIZE];
        
        while (true) {
            int read = is.read (bytes);

            if (read == -1) {
                break;
            }

            baos.write (bytes, 0, read);
        }
        
        // Bytes are decoded only after the whole stream is read, so a multi-byte UTF-8 character
        // is never split across reads.
        return new String(baos.toByteArray(), "UTF-8");
	}

	public static byte[] getInputStreamAsByteArray(final InputStream is) throws IOException {
		return getInputStreamAsByteArray(is, (String) null);
	}
	
	public static byte[] getInputStreamAsByteArray(final InputStream is, String ignoredExceptionMessage) throws IOException {
		return getInputStreamAsByteArray(is, ignoredExceptionMessage, null);
	}
	
	public static byte[] getInputStreamAsByteArray(final InputStream is, String ignoredExceptionMessage, IOProgressListener progressListener) throws IOException {
		return getInputStreamAsByteArray(is, ignoredExceptionMessage, progressListener, null);
	}
	
	/**
	 * 
	 * This method will read from an InputStream, until it reaches the end.
	 * 
	 * @param is					InputStream		The input stream from which data is read.
	 * @param ignoredExceptionMessage	String			Some exceptions from the operating system preempt stream reading from promised behavior.  This exception should be safely ignored if thrown from the inputStream.
	 * @param progressListener			IOProgressListener	A listener implementor that will be notified every REPORT_PERIOD buffers.
	 * @param canceledChecker			CanceledChecker	Checked before each read; reading stops with a CanceledException when canceled.
	 */
	public static byte[] getInputStreamAsByteArray(final InputStream is, String ignoredExceptionMessage, IOProgressListener progressListener, CanceledChecker canceledChecker) throws IOException {
		// The cancel check runs before each read, so a canceled read ends after at most one more
		// buffer.
		ByteArrayOutputStream bos 						= new ByteArrayOutputStream();
		byte[] buf 										= new byte[BUFFER_SIZE];
		int bufsWrittenSinceLastReport					= 0;
		
		try {
			while (true)
			{
				// if we are canceled, throw an exception
				if (canceledChecker != null && canceledChecker.isCanceled())
					throw new CanceledException();
				
				int rd = is.read(buf, 0, buf.length);
				
				if (rd == -1)
					break;
		
				bos.write(buf, 0, rd);
				
				// The thread yields after each buffer so that other threads can run during long
				// reads.
				Thread.yield();

				// Report progress every REPORT_PERIOD buffers
				if(progressListener != null) {
					bufsWrittenSinceLastReport++;		
					
					if(bufsWrittenSinceLastReport >= REPORT_PERIOD) {
						// Reports the total bytes read so far, not the bytes read since the last
						// report.
						progressListener.reportProgress(bos.size());
						bufsWrittenSinceLastReport = 0;
					}        
				}
			}
		} catch (IOException e) {
			// An exception whose message contains ignoredExceptionMessage ends the read
			// and returns what was read so far.
			if (ignoredExceptionMessage != null && e.getMessage() != null && e.getMessage().indexOf(ignoredExceptionMessage) != -1) {
				// The stream is not closed here in either case; the caller keeps ownership of it.
				LogUtil.w("IOUtility#getInputStreamAsByteArray", "Exception caught and ignored with message: " +
						ignoredExceptionMessage + " Your data may be truncated.", ProvisionedPaymentApplication.getContext());
			} else {
				throw e;
			}
		}
		
		bos.flush();
		
		byte[] read = bos.toByteArray();
		IOUtility.safeClose(bos);
		
		return read;
	}
	
	/**
	 * Reads all characters from the Reader into a String.  The reader is not closed.<br>
	 * @param <code>reader</code> the reader to read from
	 * @exception IOException Will  be thrown if there is an exception while reading from the Reader
	 */
	public static String getReaderAsString (final Reader reader) throws IOException {
		if (reader == null) {
            throw new IllegalArgumentException ("The input stream cannot be null.");
        }
		
        StringBuffer sb = new StringBuffer();
        char[] chars = new char[BUFFER_SIZE];
        int characterVal = -1;
        
        // Reads one character at a time into a 256-char block, then appends that block; the loop
        // stops after the block in which end of stream is found.
        do {
            int i = 0;
            for(; i < chars.length; i++) {
                characterVal = reader.read();
                
                if(characterVal == -1) {
                    break;
                }
                chars[i] = (char) characterVal;
            }
            
            if(i != 0) {
                sb.append (chars, 0, i);
            }
        } while(characterVal != -1);
        
        return sb.toString ();
	}
	/**
	 * This method will read an exact number of bytes from an InputStream.  Do not use this for Streams that return a sequence of text. (Like XML)
	 * @param <code> is     </code>The input stream from which data is read.
	 * @param <code> length </code>The number of bytes to read.
	 * @exception IOException 
	 */
	public static byte[] getInputStreamAsByteArray(final InputStream is, final int length) throws IOException {
		// Reads repeatedly until length bytes arrive; if the stream ends first, the remaining
		// bytes stay zero.
		byte[] buf = new byte[length];
		int total = 0;
		while (total < length) {
			int rd = is.read(buf, total, length - total);
			if (rd == -1) {
				break;
			}
			total += rd;
		}
		
		return buf;
	}
	
	/**
	 * @param <code> reader </code>An input stream.
	 * @exception IOException
	 */
	public static byte[] getReaderAsByteArray(Reader reader) throws IOException {
	    // Each char is written as one byte, keeping only its low 8 bits; the reader is closed when
	    // done.
	    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
	    
	    int i;
	    while( (i = reader.read()) != -1 ) {
	        byteArrayOutputStream.write(i);
	    }
	    
	    reader.close();
	    byteArrayOutputStream.flush();
	    byte[] byteArray = byteArrayOutputStream.toByteArray();
	    byteArrayOutputStream.close();
	    
	    return byteArray;
	}
	
	public static String getEOL() {
		return Text.lineSeparator();
	}
	
	public static void byteToIntArray(byte[] byteArray) {
		
	}
	
	public static void base64ToIntArray(String base64Text) {
		
	}

	public static void writeWithNotification(OutputStream out, byte[] bytes, IOProgressListener progressListener) throws IOException {
		writeWithNotification(out, bytes, progressListener, null);
	}
	
	/**
	 * This method allows for the write method of OutputStream to take place while listening for progress events.
	 */
	public static void writeWithNotification(OutputStream out, byte[] bytes, IOProgressListener progressListener, CanceledChecker canceledChecker) throws IOException {
        //The offset in the byte array of the next chunk to write.
        int start = 0;
        //The number of bytes to write, that way if now is the final write, the remainder of the bytes will be written
        int bytesToWrite = 0;
        //The nuber of buffer writes since the last time a progress update was given to the ProgressListener
        int reportCount = 0;
        
        // Writes in chunks of 256 bytes; an empty array writes nothing and gives no report.
        while(start < bytes.length) {
        	// if we are canceled, throw an exception
			if (canceledChecker != null && canceledChecker.isCanceled())
				throw new CanceledException();
		
            int availToWrite = bytes.length - start;
            
            bytesToWrite = (availToWrite < BUFFER_SIZE) ? availToWrite : BUFFER_SIZE;
            out.write(bytes, start, bytesToWrite);
            reportCount++;
            
            Thread.yield();
            
            if (progressListener != null) {
            	if (reportCount >= REPORT_PERIOD) {
            		reportCount = 0;
            		// Reports the offset just past the last byte written; for 40 chunks this is 40
            		// * 256 = 10,240.
            		progressListener.reportProgress(start+bytesToWrite);
            	}
            }
            start += BUFFER_SIZE;
        }
    }
	
	/**
	 * Find the last ndx of the slash character used in this string.
	 * @param <code>str</code> the string
	 */
	public static int getLastIndexOfSlash(String str) {
		// The slash character is chosen from the string itself, so either separator style is
		// handled.
		if(str==null)
			return -1;
		else // otherwise, get the last index of slash chartcter
			return str.lastIndexOf(Text.determineSlashChar(str));
	}

    /**
     * Given a qualified file path, this method will attempt to retrieve the unqualified filename.
     * @param <code>qualifiedFilePathName</code> the qualified file path name
     * @exception IllegalArgumentException 
     */
	public static String getUnqualifiedFileName(String qualifiedFilePathName) {
		String ret = null;
		if (Text.isNull(qualifiedFilePathName))
			throw new IllegalArgumentException("unable to get Unqualified File Name from null qualified file path.");
		int slash = getLastIndexOfSlash(qualifiedFilePathName);
		// A path that ends in a slash has no file name and gives null.
		if ((slash+1)==qualifiedFilePathName.length())
			;
		else if ((slash+1) <= qualifiedFilePathName.length()) {
			ret = qualifiedFilePathName.substring(slash+1);
		}
		return ret;
	}

	/**
     * Given a String representation of a fully qualified path, this method will return the path to the resource.
     * @param <code>fileOrUrlNamePath</code> the qualified file/URL path
     */
	public static String getPath(String fileOrUrlPath) {
		// When there is no file name, the input is returned unchanged.
		String fileName = getUnqualifiedFileName(fileOrUrlPath);
		
		if (fileName != null) {
			// lastIndexOf finds the final occurrence, which is the file name at the end of the
			// path.
			int indexOfFileName = fileOrUrlPath.lastIndexOf(fileName);
            fileOrUrlPath = fileOrUrlPath.substring(0, indexOfFileName);
		}
		
		return fileOrUrlPath;
	}

	/**
	 * Joins a path from a list of path tokens.  This method is really not so smart and requires properly formed file names and joining character (slash).  This
	 * method will not accept coded ("..") tokens such as "DIR1/../DIR2" combinations.  This method is also not intelligent enough to prevent case when a caller
	 * makes a mistake and supplies "/foo/bar" where the "/" is the  default_slash.  In this case,  the string "//foo//bar" will  als be returned.
	 * 
     * @param <code>pathTokenList</code> an ordered List of String objects where each String is a specific token to contain within the fully assembled path.
	 * @param <code>default_slash</code> the character to use as the default slash vs. other possible slashes such as the windows nemesis "back slash".
	 */
	public static String getPathFromPathTokenList(List pathTokenList, String default_slash) {
		Iterator iter = pathTokenList.iterator();
		int cntr = 0;
		String tok = null;
		StringBuffer buff = new StringBuffer(100);
		while(iter.hasNext()) {
			tok = (String) iter.next();
			buff.append(tok);
			// A first token ending in ":" is treated as a scheme: "jndi:" is followed by one slash
			// and any other scheme by two, as in "http:" + "//".
			if (cntr==0 && tok.endsWith(":")) {
				if ("jndi:".equals(tok))
					buff.append(default_slash);
				else
					buff.append(default_slash).append(default_slash);
			}
			else if (iter.hasNext())
				buff.append(default_slash);
			cntr++;
		}
		return buff.toString();
	}

	/**
	 * Separates a path String into it's various tokens.
	 * 
     * @param <code>path</code> a fully qualified path
     * @return A List of String objects, each String represents a token (or unit) within a fully formed path name.
	 */
	public static List getPathTokenList(String path) {
		if (path==null)
			throw new IllegalArgumentException("Path cannot be null.");
		// StringTokenizer drops empty tokens, so leading and repeated slashes leave no empty
		// entries.
		String slash = new Character(Text.determineSlashChar(path)).toString();
		
		// parse the token list
		StringTokenizer st = new StringTokenizer(path, slash);
		// create token list from string tokenizer
		List tokens = new ArrayList();
		while(st.hasMoreTokens()) {
			tokens.add(st.nextToken());
		}
		return tokens;
	}
	
	/**
	 * Uses a matching filter to eliminate non-conforming objects from the resulting list.
	 * @param <code>col</code> Collection to filter.
	 * @param <code>b</code> The filter (based on a String match).
	 */
	public static List filterCollectionEndsWith(Collection col, String b) {
		Iterator iter = col.iterator();
		String str = null;
		List newList = new ArrayList();
		while(iter.hasNext()) {
			// Every element must be a String, or a ClassCastException is thrown.
			str = (String) iter.next();
			if (str.endsWith(b))
				newList.add(str);
		}
		
		return newList;
	}
	
	/**
	 * Prints the element values in the specified collection to stdout on the host Java VM.
	 * @param <code>col</code> -  the collection.
	 */
	public static void print(Collection col) {
		Iterator iter = col.iterator();
		while(iter.hasNext()) {
			System.out.println(iter.next());
		}
	}
	
	/**
	 * Translates a relative path to an absolute path presuming that the supplied reference path
	 * is the base path.
	 * 
	 * Example:
	 * 
	 * [supplied:]
	 *  this path object is: /Install/javadocs
	 *  relative path is   : ./docs
	 * [result:]
	 *  the absolute path is: /Install/javadocs/docs
	 *  
	 * Example:
	 * 
	 * [supplied:]
	 *  this path object is: /Install/javadocs
	 *  relative path is   : ../docs
	 * [result:]
	 *  the absolute path is: /Install/docs
	 * 
	 * @param <code>absPath</code> the absolute path to be used as the base
	 * @param <code>refPath</code> the relative path
	 * @return the absolute path
	 * @throws IllegalArgumentException whenever the reference path is null
	 * @throws IllegalArgumentException whenever the relative path is null
	 */
	public static String translateRelativePath(String absPath, String refPath) {
		// validate non-null here
		if (absPath ==null)
			throw new IllegalArgumentException("Reference path cannot be null.");
		if (refPath==null)
			throw new IllegalArgumentException("Relative path cannot be null.");
		
		// case 1: this is the current dir, do nothing
		if (".".equals(refPath))
			;
		
		// case 2: ./DIR
		else {
			// A leading "./" is dropped, so "./docs" is handled the same as "docs".
			if (refPath.startsWith("./"))
				refPath = refPath.substring(2, refPath.length());
			
			StringBuffer buff = new StringBuffer(100);
			String slash = new Character(Text.determineSlashChar(absPath)).toString();
			String default_slash = new Character(Text.determineSlashChar(refPath)).toString();
			
			absPath = Text.guaranteeEndsWithSlash(absPath);
			if (refPath.startsWith(default_slash))
				refPath = refPath.substring(1,refPath.length());
			
			// ../DIR style checking
			if (refPath.startsWith("..")) {
				List thispathList = getPathTokenList(absPath);
				List refpathList  = getPathTokenList(refPath);
				
				// goes thru the refpath
				Iterator iter = refpathList.iterator();
				String tok = null;
				List newrefpathList = new ArrayList();
				while(iter.hasNext()) {
					tok = (String) iter.next();
					if (!"..".equals(tok)) {
						newrefpathList.add(tok);
					}
					else {
						// Each ".." drops the last base token; more ".." than base tokens throws
						// IndexOutOfBoundsException.
						thispathList.remove(thispathList.size()-1);
					}
				}
				
				// Tokenizing drops a leading slash, so it is put back here to keep an absolute
				// base absolute.
				if (absPath.startsWith(slash))
					buff.append(slash);
				buff.append(getPathFromPathTokenList(thispathList, slash));
				String tmp = buff.toString();
				tmp = Text.guaranteeEndsWithSlash(tmp);
				buff = new StringBuffer(100);
				buff.append(tmp);
				buff.append(getPathFromPathTokenList(newrefpathList, slash));
			}
			// case 3: simple DIR
			else {
				buff.append(absPath);
				buff.append(refPath);
			}
			
			// set the resulting path to return from this method.
			absPath = buff.toString();
		}
		
		return absPath;
	}
	
	/**
	 * Closes the stream doing any error handling and checking
	 *
	 * @param <code>o</code> the Stream to be closed
	 */
	public static void safeClose(InputStream o) {
	    // Any Throwable from close is swallowed, so this call never throws.
	    if (o != null) {
	        try {
	            o.close();
	        } catch (Throwable e) {
	        }
	    }
	}
	
	/**
	 * Closes the connection doing any error handling and checking
	 *
	 * @param <code>o</code> the Connection to be closed
	 */
	public static void safeClose(Connection o) {
		if (o != null) {
			try { o.close(); } 
			catch (Throwable t) {
				// Unlike the stream overloads, a close failure here is printed to stdout.
				System.out.println("Unable to close Connection: " + t.getClass().getName() + ", message: " + t.getMessage());
			}
		}
	}
	
	/**
	 * Closes the stream doing any error handling and checking
	 *
	 * @param <code>o</code> the Stream to be closed
	 */
	public static void safeClose(Writer o) {
	    if (o != null) {
	        try {
	            o.close();
	        } catch (Throwable e) {
	        }
	    }
	}
	
	/**
	 * Closes the stream doing any error handling and checking
	 *
	 * @param <code>o</code> the Stream to be closed
	 */
	public static void safeClose(OutputStream o) {
	    if (o != null) {
	        try {
	            o.close();
	        } catch (Throwable e) {
	        }
	    }
	}
	
	/**
	 * Closes the stream doing any error handling and checking
	 *
	 * @param <code>o</code> the Stream to be closed
	 */
	public static void safeClose(Reader o) {
	    if (o != null) {
	        try {
	            o.close();
	        } catch (Throwable e) {
	        }
	    }
	}
}
