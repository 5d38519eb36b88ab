/*
 * Adds to the cache contract an expiry period in milliseconds and a switch for extending
 * expiration on access.
 */
package com.eldevex.common.sdk.org.metova.mobile.util.cache;

public abstract interface ExpiringCache extends Cache {
	/**
	 * One hour: 60 × 60 × 1000 ms.
	 */
	public static final long DEFAULT_EXPIRY_PERIOD = 60L * 60L * 1000L;
	
    public abstract long getExpiryTimePeriodInMilliseconds();
    public abstract void setExpiryTimePeriodInMilliseconds(long expiryTimeInMilliseconds);
    public abstract void setExtendExpirationOnAccess(boolean extendExpirationOnAccess);
}
