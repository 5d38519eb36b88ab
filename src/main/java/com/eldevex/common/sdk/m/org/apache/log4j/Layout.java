/*
 * The layout contract: a subclass turns one logging event into the text an appender writes.
 */
package com.eldevex.common.sdk.m.org.apache.log4j;

import com.eldevex.common.sdk.m.org.apache.log4j.spi.LoggingEvent;

/**
 * An excerpt of the Layout class of the log4j project.
 */
public abstract class Layout
{
    public abstract String format( LoggingEvent event );
}
