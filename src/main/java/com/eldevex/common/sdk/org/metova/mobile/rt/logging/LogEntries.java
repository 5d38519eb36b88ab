package com.eldevex.common.sdk.org.metova.mobile.rt.logging;

import com.eldevex.common.sdk.org.metova.mobile.util.text.Text;

import java.util.Vector;

/**
 * A three-generation log buffer. logs0 holds the newest entries. When logs0 fills, it moves to
 * logs1, logs1 moves to logs2, and the old logs2 is dropped. At most 3000 messages are kept.
 * currentPosition is the last filled index in logs0.
 */
public class LogEntries {
    protected static final int LOG_LENGTH = 1000;
    
    private String[] logs0 = new String[LOG_LENGTH];
    private String[] logs1 = null;
    private String[] logs2 = null;
    
    private int currentLog = 0;
    private int currentPosition = -1;
    
    /**
     * @param logEntries
     * @return
     */
    public static Vector getLogs(LogEntries logEntries) {
        return getLogs(logEntries, -1);
    }
    
    /**
     * @param logEntries
     * @param maxEntries the number of log entries after which reading the log arrays stops
     * @return
     */
    public static Vector getLogs(LogEntries logEntries, int maxEntries) {
        // Add logs to vector so the newest log array comes first.
        Vector log = new Vector();
        String[][] logs = { logEntries.getLogs0(), logEntries.getLogs1(),
                logEntries.getLogs2() };
        
        // Arrays are walked from newest to oldest and indices from highest to lowest. Each message
        // is inserted at the start of its array's block, so the newest log array comes first and
        // the newest messages are the ones kept when a limit applies.
        arrays:
        for (int i = 0; i < logs.length; i++) {
            String[] messages = logs[i];
            if (messages != null) {
                int start = log.size();
                for (int j = messages.length-1; j >= 0; j--) {
                    // Stop reading the log arrays once the maximum number of log entries is reached.
                    if ((maxEntries > -1) && (log.size() >= maxEntries)) {
                        // A value of -1 means no limit.
                        break arrays;
                    }
                    
                    String message = (String) messages[j];
                    // Null messages are skipped, and so are any other values Text.isNull rejects.
                    if (!Text.isNull(message)) {
                        log.insertElementAt(message, start);
                    }
                }
            }   
        }
        
        return log;
    }
    
    /**
     * Adds an element to the LogEntries object that is to be persisted.
     * 
     * @param message
     */
    public void addElement(String message) {
        // Not synchronized; callers must serialize calls, as addMessage does.
        String[] logs0 = getLogs0();
        
        int currentPosition = getCurrentPosition();
        currentPosition++;
        
        // The 1001st message triggers a rotation. Index 1000 is never written; the message goes
        // into slot 0 of a fresh array instead.
        if (currentPosition == LOG_LENGTH) { // if the log is at its max limit
            String[] logs1 = getLogs1();
            setLogs2(logs1); // store older logs
            setLogs1(logs0); // store middle logs
            logs0 = new String[LOG_LENGTH]; // reset
            setLogs0(logs0);
            currentPosition = 0;
        }
        
        logs0[currentPosition] = message;
        setCurrentPosition(currentPosition);
    }
    /**
     * Removes all log entries.
     */
    public void clearLogs() {
        setLogs0(new String[LOG_LENGTH]);
        setLogs1(null);
        setLogs2(null);
        // Setting -1 means the next add goes to index 0, and readers treat logs0 as empty.
        setCurrentPosition(-1);
    }

    /**
     * @return Returns the logs0.
     */
    public String[] getLogs0() {
        return logs0;
    }
    /**
     * @param logs0 The logs0 to set.
     */
    public void setLogs0(String[] logs0) {
        this.logs0 = logs0;
    }

    /**
     * @return Returns the logs1.
     */
    public String[] getLogs1() {
        return logs1;
    }
    /**
     * @param logs1 The logs1 to set.
     */
    public void setLogs1(String[] logs1) {
        this.logs1 = logs1;
    }

    /**
     * @return Returns the logs2.
     */
    public String[] getLogs2() {
        return logs2;
    }
    /**
     * @param logs2 The logs2 to set.
     */
    public void setLogs2(String[] logs2) {
        this.logs2 = logs2;
    }

    /**
     * @return Returns the currentLog.
     */
    public int getCurrentLog() {
        return currentLog;
    }
    /**
     * @param currentLog The currentLog to set.
     */
    public void setCurrentLog(int currentLog) {
        this.currentLog = currentLog;
    }

    /**
     * @return Returns the currentPosition.
     */
    public int getCurrentPosition() {
        return currentPosition;
    }
    /**
     * @param currentPosition The currentPosition to set.
     */
    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }
}
