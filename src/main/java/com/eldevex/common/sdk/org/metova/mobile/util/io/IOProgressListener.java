package com.eldevex.common.sdk.org.metova.mobile.util.io;

import com.eldevex.common.sdk.org.metova.mobile.rt.persistence.Persistable;

/**
 * The IOProgressListener interface should be implemented by classes that wish to intercept notification of progress being made within the IOUtility class.
 * 
 * Implementors of this class must consider that these methods are invoked on the same thread that is responsible for reading or writing the stream.
 * Therefore, long running operations within the implementation of these methods will halt data continuous reading.
 */
public interface IOProgressListener extends Persistable {
/**
 * Invoked periodically (every IOUtility.REPORT_PERIOD buffers) within a stream reading or writing operation.  The active thread in such stream operation will be used for this invocation.
 * Therefore, this method should never operate in such a way that blocking will occur for any reasonable time interval.
 * 
 * @param currentBytesWritten	The number of bytes processed so far
 */
	public abstract void reportProgress(long currentBytesWritten);
}
