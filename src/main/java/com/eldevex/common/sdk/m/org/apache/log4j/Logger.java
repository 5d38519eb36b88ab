/*
 * Sends log4j-style calls to android.util.Log. Each logger builds a Log tag from the last segment
 * of its class name. Every level method goes through log, which drops the event when its priority
 * is below the threshold shared by all loggers. Otherwise log writes the message, and any stack
 * trace, at the matching Android level.
 */
package com.eldevex.common.sdk.m.org.apache.log4j;

import android.util.Log;

/**
 * An excerpt of the Logger class of the log4j project, writing through android.util.Log. Events
 * below the threshold are dropped.
 */
public class Logger
{
    /** android.util.Log refuses tags longer than this. */
    private static final int MAX_TAG_LENGTH = 23;

    /**
     * Shared by every logger. No method here changes it, so with DEBUG, the lowest level, every
     * event is written.
     */
    private static Priority threshold = Priority.DEBUG;

    private final String name;
    private final String tag;

    private Logger( String name )
    {
        this.name = name;
        // Example: for a.b.Foo, dot is 3 and shortName is Foo. A name with no dot gives -1, and
        // substring(0) keeps the whole name.
        int dot = name.lastIndexOf( '.' );
        String shortName = name.substring( dot + 1 );
        // A short name longer than 23 characters keeps only its first 23.
        this.tag = shortName.length() > MAX_TAG_LENGTH ? shortName.substring( 0, MAX_TAG_LENGTH ) : shortName;
    }

    public static Logger getLogger( Class clazz )
    {
        // Builds a new logger on every call with no caching. Two calls for the same class give
        // separate instances that behave alike.
        return new Logger( clazz.getName() );
    }

    public String getName()
    {
        return name;
    }

    public boolean isEnabledFor( Priority priority )
    {
        // Compares level numbers. For example, INFO's 20000 is at least DEBUG's 10000, so INFO
        // passes a DEBUG threshold.
        return priority.toInt() >= threshold.toInt();
    }

    public boolean isDebugEnabled()
    {
        return isEnabledFor( Priority.DEBUG );
    }

    public boolean isInfoEnabled()
    {
        return isEnabledFor( Priority.INFO );
    }

    public void debug( Object message ) { log( Priority.DEBUG, message, null ); }
    public void debug( Object message, Throwable t ) { log( Priority.DEBUG, message, t ); }
    public void info( Object message ) { log( Priority.INFO, message, null ); }
    public void info( Object message, Throwable t ) { log( Priority.INFO, message, t ); }
    public void warn( Object message ) { log( Priority.WARN, message, null ); }
    public void warn( Object message, Throwable t ) { log( Priority.WARN, message, t ); }
    public void error( Object message ) { log( Priority.ERROR, message, null ); }
    public void error( Object message, Throwable t ) { log( Priority.ERROR, message, t ); }
    public void fatal( Object message, Throwable t ) { log( Priority.FATAL, message, t ); }

    private void log( Priority priority, Object message, Throwable t )
    {
        if ( !isEnabledFor( priority ) )
        {
            return;
        }
        // String.valueOf turns a null message into the text null instead of throwing.
        String text = String.valueOf( message );
        if ( t != null )
        {
            // The stack trace goes on its own line after the message, in one Log entry.
            text = text + '\n' + Log.getStackTraceString( t );
        }
        Log.println( priority.androidLevel, tag, text );
    }
}
