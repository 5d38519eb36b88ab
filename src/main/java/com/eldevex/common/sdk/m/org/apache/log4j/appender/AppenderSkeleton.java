/*
 * Base for appenders. It holds a name and a layout and passes doAppend straight to the subclass's
 * append, with no filtering or threshold. close does nothing unless a subclass overrides it. Both
 * name and layout start null until set.
 */
package com.eldevex.common.sdk.m.org.apache.log4j.appender;

import com.eldevex.common.sdk.m.org.apache.log4j.Layout;
import com.eldevex.common.sdk.m.org.apache.log4j.spi.LoggingEvent;

/**
 * An excerpt of the AppenderSkeleton class of the log4j project.
 */
public abstract class AppenderSkeleton implements Appender
{
    protected Layout layout;
    protected String name;

    public void doAppend( LoggingEvent event )
    {
        append( event );
    }

    protected abstract void append( LoggingEvent event );

    public String getName()
    {
        return name;
    }

    public void setName( String name )
    {
        this.name = name;
    }

    public Layout getLayout()
    {
        return layout;
    }

    public void setLayout( Layout layout )
    {
        this.layout = layout;
    }

    public void close()
    {
    }
}
