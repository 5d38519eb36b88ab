package com.eldevex.common.sdk.m.org.apache.log4j.appender;

import com.eldevex.common.sdk.m.org.apache.log4j.Layout;
import com.eldevex.common.sdk.m.org.apache.log4j.spi.LoggingEvent;

/**
 * This class is an excerpt from the Appender interface from the 
 * log4j project.
 * 
 */
public interface Appender
{
    /**
     * Receives one logging event; the name and the layout are plain properties set through the
     * accessors below.
     */
    void doAppend(LoggingEvent theEvent);
    String getName();
    Layout getLayout();
    void setLayout(Layout layout);
    void setName(String name);
    void close();
}
