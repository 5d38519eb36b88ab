/*
 * Wraps a cached object with an absolute expiry time in milliseconds, set as now plus a period;
 * entries compare by that time, earliest first.
 */
package com.eldevex.common.sdk.org.metova.mobile.util.cache;

public class ExpiringCacheEntry extends CacheEntry implements Comparable {
    private long expiryTime = 0;
    
    public ExpiringCacheEntry(Object entry, long expiryTimePeriod) {
        super(entry);
        // Created at 1000 ms with period 500, it expires at 1500.
        this.setExpiryTime(System.currentTimeMillis() + expiryTimePeriod);
    }

    public long getExpiryTime() {
        return expiryTime;
    }

    protected void setExpiryTime(long expiryTime) {
        this.expiryTime = expiryTime;
    }

    /**
     * Adds to the stored expiry, not to now: 1500 extended by 500 gives 2000.
     */
    public void extendExpiration(long expiryTimePeriod) {
        // Extend the expiration time
        this.setExpiryTime(this.getExpiryTime() + expiryTimePeriod);
    }

    public int compareTo(Object object) {
        // A non-ExpiringCacheEntry argument throws ClassCastException.
        ExpiringCacheEntry entry = (ExpiringCacheEntry) object;
        
        int result = -1;
        
        long expiryTime = entry.getExpiryTime();
       
        if (this.expiryTime < expiryTime) {
            result = -1;
        } else if(this.expiryTime > expiryTime) {
            result = 1;
        } else {
            result = 0;
        }
        
        return result;
    }
}
