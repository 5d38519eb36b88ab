package com.eldevex.common.sdk.m.org.apache.log4j.spi;

import com.eldevex.common.sdk.m.org.apache.log4j.Logger;
import com.eldevex.common.sdk.m.org.apache.log4j.Priority;

/**
 * This class is an excerpt from the LoggingEvent class from the 
 * log4j project.
 * 
 * 
 * This class defines a logging event.
 * 
 */
public class LoggingEvent 
{
    transient public Logger logger;
    public final String loggerName;
    transient public Priority priority;
    transient public String message;
    transient public Throwable throwable;
    public final long timeStamp;
    private String threadName;
    public String throwableStr;

    /**
     * Set once when the class is initialized, not per event, so all events share one start time.
     */
    private static long startTime = System.currentTimeMillis();

    /**
     * logger and message must not be null, because getName and toString are called on them here.
     */
    public LoggingEvent(Logger logger, Priority priority, Object message, Throwable throwable)
    {
        this.logger = logger;
        this.loggerName = logger.getName();
        this.priority = priority;
        // Only the string form is kept, so later changes to the message object do not show in the
        // event.
        this.message = message.toString();
        this.throwable = throwable;
        timeStamp = System.currentTimeMillis();
    }
    
    /**
     * Get the message. 
     *
     * @return Object the message associated with this event 
     */
    public Object getMessage()
    {
        return message;
    }

    public static long getStartTime()
    {
        return startTime;
    }

    /**
     * Takes the name of the thread that first calls this and caches it, so call it on the logging
     * thread.
     */
    public String getThreadName()
    {
        if (threadName == null)
            threadName = Thread.currentThread().getName();
        return threadName;
    }

    /**
     * Return this event's throwable as a string made of its class name
     * and, if present, its message. If this event does not have a
     * throwable, null is returned.
     */
    public String getThrowableStr()
    {
        // Built once and cached in throwableStr, e.g. "java.io.IOException. disk full"; the ".
        // message" part is left out when getMessage returns null.
        if (throwable == null)
            return null;
        else
        {
            if (throwableStr == null)
            {
                throwableStr = throwable.getClass().getName();
                if (throwable.getMessage() != null)
                {
                    throwableStr = throwableStr+". "+throwable.getMessage();
                }
            }
            
            return throwableStr;
        }
    }
}
