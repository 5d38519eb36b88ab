/*
 * Defines the five log levels. Each pairs a log4j level number, used for threshold comparison,
 * with a display name and the android.util.Log level it is written at. The numbers are spaced
 * 10000 apart, rising with severity.
 */
package com.eldevex.common.sdk.m.org.apache.log4j;

/**
 * An excerpt of the Priority class of the log4j project: the five levels and their values.
 */
public class Priority
{
    public static final Priority DEBUG = new Priority( 10000, "DEBUG", android.util.Log.DEBUG );
    public static final Priority INFO = new Priority( 20000, "INFO", android.util.Log.INFO );
    public static final Priority WARN = new Priority( 30000, "WARN", android.util.Log.WARN );
    public static final Priority ERROR = new Priority( 40000, "ERROR", android.util.Log.ERROR );
    public static final Priority FATAL = new Priority( 50000, "FATAL", android.util.Log.ASSERT );

    private final int level;
    private final String name;
    /**
     * Package-private, so only Logger reads it. FATAL maps to Log.ASSERT because android.util.Log
     * has no fatal level.
     */
    final int androidLevel;

    protected Priority( int level, String name, int androidLevel )
    {
        this.level = level;
        this.name = name;
        this.androidLevel = androidLevel;
    }

    public int toInt()
    {
        return level;
    }

    public String toString()
    {
        return name;
    }
}
