package com.eldevex.common.sdk.org.metova.mobile.rt.logging;

import com.eldevex.common.sdk.org.metova.mobile.rt.SingletonClassNames;

/**
 * Logging appender that keeps messages in memory so they can be read at runtime.
 * 
 */
public abstract class MobileMemoryLogAppender extends AbstractMemoryLogAppender {

    /**
     * Separate from the MobileEventLogAppender singleton. Creation is not synchronized, so
     * concurrent first calls can create separate instances.
     */
    private static MobileMemoryLogAppender myself;
    
    /**
     * @return The singleton instance of this MobileMemoryLogAppender.
     */
    public static MobileMemoryLogAppender instance() {
        if (myself == null) {
            try {
                // Any failure, including a wrong type from the cast, becomes a RuntimeException
                // carrying only the message text.
                myself = (MobileMemoryLogAppender) SingletonClassNames.MOBILE_MEMORY_LOG_APPENDER.newInstance();
            } catch (Throwable t) { 
                t.printStackTrace();
                throw new RuntimeException(t.getMessage());
            }
        }
        return myself;
    }

}
