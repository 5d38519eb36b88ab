package com.eldevex.common.sdk.org.metova.mobile.rt.logging;

import com.eldevex.common.sdk.m.org.apache.log4j.appender.AppenderSkeleton;
import com.eldevex.common.sdk.m.org.apache.log4j.spi.LoggingEvent;
import com.eldevex.common.sdk.org.metova.mobile.rt.SingletonClassNames;
import com.eldevex.common.sdk.org.metova.mobile.rt.system.MobileApplication;

/**
 * Appender that writes to the device event log. The concrete implementation
 * is created from {@link SingletonClassNames}.
 * 
 */
public abstract class MobileEventLogAppender extends AppenderSkeleton {
    
    /**
     * Lazy singleton without synchronization. Concurrent first calls can each create their own
     * instance.
     */
    private static MobileEventLogAppender myself;
    
    private String moduleName; 
    
    /**
     * @return The singleton instance of this MobileEventLogAppender.
     */
    public static MobileEventLogAppender instance() {
        if (myself == null) {
            try {
                // The concrete class is set in SingletonClassNames. Any creation failure is
                // rethrown unchecked with only the message, so the original cause is dropped.
                myself = (MobileEventLogAppender) SingletonClassNames.MOBILE_EVENT_LOG_APPENDER.newInstance();
            } catch (Throwable t) { 
                t.printStackTrace();
                throw new RuntimeException(t.getMessage());
            }
        }
        return myself;
    }
    
    /* (non-Javadoc)
     * @see com.eldevex.common.sdk.m.org.apache.log4j.AppenderSkeleton#append(com.eldevex.common.sdk.m.org.apache.log4j.spi.LoggingEvent)
     */
    protected abstract void append(LoggingEvent loggingEvent);
    
    /* (non-Javadoc)
     * @see com.eldevex.common.sdk.m.org.apache.log4j.Appender#activateOptions()
     */
    public abstract void activateOptions();

    /* (non-Javadoc)
     * @see com.eldevex.common.sdk.m.org.apache.log4j.Appender#close()
     */
    public void close() {
    }

    public String getModuleName() {
        // The value is taken lazily from the application on first use, unless it was set
        // explicitly earlier. Setting null makes the next call fetch it again.
        if (moduleName == null) {
            moduleName = MobileApplication.instance().getModuleName();
        }
        return moduleName;
    }
    
    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }
    
    /**
     * Sets the GUID that is used to identify this source in the Event Log.
     * @param guid
     */
    public abstract void setGuid(long guid);
}
