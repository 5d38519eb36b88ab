/*
 * Collects log4j events in an in-memory store of log messages and keeps a running count per level,
 * so the log can be read back as bytes and checked for problems. Each appended event is counted,
 * formatted with the appender's layout and passed to a LogEntries store. The store is created
 * once, on first use, by the subclass hooks: it is loaded if possible and otherwise initialized
 * and persisted. Writers and readers lock on that same LogEntries instance, so a read never sees
 * an array rotation halfway through.
 */
package com.eldevex.common.sdk.org.metova.mobile.rt.logging;

import com.eldevex.common.sdk.m.org.apache.log4j.Layout;
import com.eldevex.common.sdk.m.org.apache.log4j.appender.AppenderSkeleton;
import com.eldevex.common.sdk.m.org.apache.log4j.spi.LoggingEvent;
import com.eldevex.common.sdk.org.metova.mobile.util.io.IOUtility;
import com.eldevex.common.sdk.org.metova.mobile.util.text.Text;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public abstract class AbstractMemoryLogAppender extends AppenderSkeleton {
    
    /**
     * Created lazily by getLogEntries; it stays null until the first append or read.
     */
    private LogEntries logEntries = null;
    
    /**
     * Per-level counters are only ever incremented; nothing here resets them, and clearing the log
     * entries leaves them as they are.
     */
    private volatile long debugCount = 0;
    private volatile long infoCount = 0;
    private volatile long warnCount = 0;
    private volatile long errorCount = 0;
    private volatile long fatalCount = 0;

    /* (non-Javadoc)
     * @see com.eldevex.common.sdk.m.org.apache.log4j.Appender#activateOptions()
     */
    public void activateOptions() {
    }

    /* (non-Javadoc)
     * @see com.eldevex.common.sdk.m.org.apache.log4j.Appender#close()
     */
    public void close() {
    }

    /* (non-Javadoc)
     * @see com.eldevex.common.sdk.m.org.apache.log4j.AppenderSkeleton#append(com.eldevex.common.sdk.m.org.apache.log4j.spi.LoggingEvent)
     */
    protected void append(LoggingEvent loggingEvent) {
        // Counting happens before formatting, so an event is counted even if the layout or the
        // store fails afterwards.
        countEvent(loggingEvent);
        
        // Extract the message from the logging event.
        Layout layout = getLayout();
        String msg = layout.format(loggingEvent);
        // The throwable text is joined straight onto the formatted message with no separator, so
        // any line break has to come from the layout or the throwable string itself.
        if (!Text.isNull(loggingEvent.getThrowableStr())) {
            msg = msg + loggingEvent.getThrowableStr();
        }
        
        addMessage(msg);
    }
    
    private void countEvent(LoggingEvent loggingEvent) {
        // Only the five listed priorities are counted; an event with any other priority value is
        // stored but increments no counter.
        int priority = loggingEvent.priority.toInt();
        switch (priority) {
        case 10000: // DEBUG
            debugCount++;
            break;
        case 20000: // INFO
            infoCount++;
            break;
        case 30000: // WARN
            warnCount++;
            break;
        case 40000: // ERROR
            errorCount++;
            break;
        case 50000: // FATAL
            fatalCount++;
            break;
        }
    }
    
    /**
     * Returns the logged messages as a byte array.
     * 
     * @return
     * @throws IOException
     */
    public byte[] getLogAsBytes() throws IOException {
        
        // Output runs from oldest to newest: logs2, then logs1, then logs0 up to the current
        // position.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        
        int currentPosition = -1;
        
        LogEntries le = getLogEntries();
        String[] logs0 = null;
        String[] logs1 = null;
        String[] logs2 = null;
        
        // All four fields are read under one lock to get a consistent set. addMessage locks on the
        // same LogEntries instance, so no rotation can happen between these reads.
        synchronized (le) {
            currentPosition = le.getCurrentPosition();
            logs0 = le.getLogs0();
            logs1 = le.getLogs1();
            logs2 = le.getLogs2();
        }
        
        if (logs2 != null) { // if there are older logs
            // Rotated arrays were full when they were moved, so every slot up to the last index is
            // written.
            writeLogArrayToByteArrayOutputStream(baos, logs2, logs2.length - 1);
        }
        
        if (logs1 != null) { // if there are middle logs
            writeLogArrayToByteArrayOutputStream(baos, logs1, logs1.length - 1);
        }
        
        if (logs0 != null) { // if there are newer logs
            // Only logs0 is partly filled, so it stops at currentPosition; after a clear that is
            // -1 and nothing from logs0 is written.
            writeLogArrayToByteArrayOutputStream(baos, logs0, currentPosition);
        }
        
        byte[] messages = baos.toByteArray();
        
        IOUtility.safeClose(baos);
        
        return messages;
    }
    
    /**
     * The third argument is the inclusive last index rather than a count: passing 2 writes entries
     * 0, 1 and 2. Strings are encoded with the platform default charset, and no separator is added
     * between entries.
     */
    private static void writeLogArrayToByteArrayOutputStream(ByteArrayOutputStream baos, String[] log, int length) throws IOException {
        int index = 0;
        while (index <= length) {
            baos.write(log[index].getBytes());
            index++;
        }
    }

    /**
     * Uses a check-lock-check pattern on the class object, so every instance of every subclass
     * shares one initialization lock. Loading is tried first; if it throws or returns null, a new
     * store is initialized and then persisted.
     */
    public LogEntries getLogEntries() {
        if (logEntries == null) {
            synchronized (AbstractMemoryLogAppender.class) {
                if (logEntries == null) {
                    try {
                        logEntries = loadLogEntries();
                    }
                    catch (Throwable t) {
                        // Load failures are printed and swallowed so that logging can fall back to
                        // a fresh store.
                        System.out.println("Error initializing message list for MobileMemoryLogAppender.");
                        t.printStackTrace();
                    }
                    
                    if (logEntries == null) { // if new, create
                        logEntries = initializeLogEntries();
                        try {
                            // If persisting fails, the new store is still kept and used in memory.
                            persistLogEntries(logEntries);
                        }
                        catch (Throwable t) {
                            System.out.println("Error initializing message list for MobileMemoryLogAppender.");
                            t.printStackTrace();
                        }
                    }
                }
            }
        }
        return logEntries;
    }
    
    public abstract void clearLogEntries();

    
    protected abstract LogEntries initializeLogEntries();
    
    protected abstract LogEntries loadLogEntries();
    
    
    protected abstract void persistLogEntries(LogEntries logEntries);
    
    protected void addMessage(String message) {
        LogEntries logEntries = getLogEntries();
        // This is the same lock that getLogAsBytes takes, so an add and its possible rotation
        // finish before a reader copies the array references.
        synchronized (logEntries) {
            logEntries.addElement(message);
        }
    }

    public long getDebugCount() {
        return debugCount;
    }

    public long getInfoCount() {
        return infoCount;
    }

    public long getWarnCount() {
        return warnCount;
    }

    public long getErrorCount() {
        return errorCount;
    }

    public long getFatalCount() {
        return fatalCount;
    }
    
    /**
     * True if the there are any Warnings, Errors, or Fatals.
     * 
     * @return
     */
    public boolean hasWarningsAndUp() {
        // Each check falls through to the next higher level, so a single fatal event makes all
        // three has-methods return true.
        return warnCount > 0 || hasErrorsAndUp();
    }
    
    /**
     * True if there are any Errors or Fatals.
     * 
     * @return
     */
    public boolean hasErrorsAndUp() {
        return errorCount > 0 || hasFatalAndUp();
    }
    
    /**
     * True if there are any Fatals.
     * 
     * @return
     */
    public boolean hasFatalAndUp() {
        return fatalCount > 0;
    }
}
