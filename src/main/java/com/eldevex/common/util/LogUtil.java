package com.eldevex.common.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * This is a very simple logging wrapper for the android.util.Log.
 * A message is passed on to Log.* and broadcast as a log intent
 * if its severity is greater than or equal to the minimum log level.
 *
 */
public class LogUtil{
	
	/**
	 * These values index SEVERITY_NAMES, so any new level must also get a name at the same
	 * position.
	 */
	public static final int SEVERITY_VERBOSE = 0;
	public static final int SEVERITY_DEBUG = 1;
	public static final int SEVERITY_INFO = 2;
	public static final int SEVERITY_WARN = 3;
	public static final int SEVERITY_ERROR = 4;
	
	public static final String[] SEVERITY_NAMES = new String[]{"VERBOSE","DEBUG","INFO","WARN","ERROR"};
	
	public static final String LOG_INTENT = "com.eldevex.android.intent.logIntent";
	public static final String LOG_MESSAGE = "logMessage";
	public static final String LOG_TAG = "logTag";
	public static final String LOG_SERVERITY = "logServerity";
	
	private static int minimumLogLevel = SEVERITY_VERBOSE;

	
	/**
     * This method logs an info message to the log cat file.
     * @param tag
     * @param msg
     */ 
    public static void i(String tag,String msg,Context context)
    {
        log(SEVERITY_INFO,tag,msg,context);
    }
    
    /**
     * This method logs a debug message to the log cat file.
     * @param tag
     * @param msg
     */
    public static void d(String tag,String msg,Context context)
    {
        log(SEVERITY_DEBUG,tag,msg,context);
    }
    
    /**
     * This method logs an error message to the log cat file.
     * @param tag
     * @param msg
     */
    public static void e(String tag,String msg,Context context)
    {
        log(SEVERITY_ERROR,tag,msg,context);
    }
    
    /**
     * This method logs an warn message to the log cat file.
     * @param tag
     * @param msg
     */
    public static void w(String tag,String msg,Context context)
    {
        log(SEVERITY_WARN,tag,msg,context);
    }
    
    /**
     * This method logs a verbose message to the log cat file.
     * @param tag
     * @param msg
     */
    public static void v(String tag,String msg,Context context)
    {
        log(SEVERITY_VERBOSE,tag,msg,context);
    }
    
    public static void setMinimumLogLevel(String logLevel) {
    	// Throws on a null or empty string. Only the first letter counts, so "warning" and "w"
    	// give the same result.
    	char logLevelChar = logLevel.toLowerCase().charAt(0);
    	switch(logLevelChar) {
    		case 'v':
    			minimumLogLevel = SEVERITY_VERBOSE;
    			break;
    		case 'd':
    			minimumLogLevel = SEVERITY_DEBUG;
    			break;
    		case 'i':
    			minimumLogLevel = SEVERITY_INFO;
    			break;
    		case 'w':
    			minimumLogLevel = SEVERITY_WARN;
    			break;
    		case 'e':
    			minimumLogLevel = SEVERITY_ERROR;
    			break;
    		case 'x':
    			// 5 is above every defined severity, so "x" turns off all logging and all log
    			// broadcasts.
    			minimumLogLevel = 5;
    			break;
    		default:
    			// An unknown letter falls back to the most verbose level rather than keeping the
    			// current setting.
    			minimumLogLevel = SEVERITY_VERBOSE;
    			break;
    	}
    }
    
    public static int getMinimumLogLevel() {
    	return minimumLogLevel;
    }
    

    /**
     * context must not be null whenever the level passes the filter, because it is used to address
     * the broadcast.
     */
    private static void log(int level, String tag, String message,Context context)
    {
        // The level filter applies to both logcat and the broadcast.
        if(level >= minimumLogLevel)
        {
            switch(level)
            {
                case SEVERITY_INFO:
                    Log.i(tag, message);
                    break;
                case SEVERITY_WARN:
                    Log.w(tag, message);
                    break;
                case SEVERITY_DEBUG:
                    Log.d(tag, message);
                    break;
                case SEVERITY_ERROR:
                    Log.e(tag, message);
                    break;
                case SEVERITY_VERBOSE:
                    Log.v(tag, message);
                    break;
            }
            
            Intent logIntent = new Intent(LOG_INTENT);
            // Limiting the broadcast to this app's package keeps the log messages inside this app.
            logIntent.setPackage(context.getPackageName());
            
            // level is used as an array index, so a value outside 0 to 4 would throw here.
            logIntent.putExtra(LOG_SERVERITY, SEVERITY_NAMES[level]);
            logIntent.putExtra(LOG_TAG, tag);
            logIntent.putExtra(LOG_MESSAGE, message);
            
            context.sendBroadcast(logIntent);
        }
    }
}
