/*
 * Reports errors of the logging setup itself to android.util.Log at error level, under the fixed
 * tag log4j.
 */
package com.eldevex.common.sdk.m.org.apache.log4j.helpers;

import android.util.Log;

/**
 * An excerpt of the LogLog class of the log4j project: internal errors of the logging setup.
 */
public class LogLog
{
    public static void error( String message, Throwable t )
    {
        Log.e( "log4j", message, t );
    }
}
