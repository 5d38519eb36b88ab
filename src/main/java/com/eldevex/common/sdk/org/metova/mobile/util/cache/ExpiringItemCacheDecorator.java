package com.eldevex.common.sdk.org.metova.mobile.util.cache;

import com.eldevex.common.sdk.m.java.util.ArrayList;
import com.eldevex.common.sdk.m.java.util.Collection;
import com.eldevex.common.sdk.m.java.util.HashSet;
import com.eldevex.common.sdk.m.java.util.Iterator;
import com.eldevex.common.sdk.m.java.util.Map;
import com.eldevex.common.sdk.m.java.util.Set;

/**
 * When an object is accessed and it is expired, then it will return null for that object.
 */
public class ExpiringItemCacheDecorator implements ExpiringCache {
    
	/**
	 * One minute between sweeps for expired entries.
	 */
	private static final long DEFAULT_CLEAN_PERIOD = 60L*1000L; 
	
	private Cache cache;
	
    private long expiryTimePeriodInMilliseconds = 0;
    private long cleanTimePeriodInMilliseconds = 0;
    private long cleanTime = 0;
    private boolean extendExpirationOnAccess = false;
    
	/**
	 * Every value in the wrapped cache must be an ExpiringCacheEntry; writing anything else to it
	 * directly makes the casts here fail.
	 */
	public ExpiringItemCacheDecorator(Cache cache) {
		this.setExpiryTimePeriodInMilliseconds(DEFAULT_EXPIRY_PERIOD);
		this.setCleanTimePeriodInMilliseconds(DEFAULT_CLEAN_PERIOD);
	    this.setCache(cache);
	}
	
	public long getExpiryTimePeriodInMilliseconds() {
	    return this.expiryTimePeriodInMilliseconds;
	}
	
	public void setExpiryTimePeriodInMilliseconds(long expiryTimeInMilliseconds) {
	    this.expiryTimePeriodInMilliseconds = expiryTimeInMilliseconds;
	}

    public long getCleanTimePeriodInMilliseconds() {
        return cleanTimePeriodInMilliseconds;
    }

    /**
     * Resets the next sweep to one new period from now.
     */
    public void setCleanTimePeriodInMilliseconds(long cleanTimePeriodInMilliseconds) {
        this.cleanTimePeriodInMilliseconds = cleanTimePeriodInMilliseconds;
        this.setCleanTime(System.currentTimeMillis() + cleanTimePeriodInMilliseconds);
    }

	/**
	 * Gets the next time that the Caches should be looked at for expired items.
	 * 
	 * @return the next time that expired items should be removed from the cache, in milliseconds
	 */
	public long getCleanTime() {
        return cleanTime;
    }

    private void setCleanTime(long cleanTime) {
        this.cleanTime = cleanTime;
    }

	public void clear() {
	    Cache cache = this.getCache();
	    
		cache.clear();
	}

	/**
	 * Expiry is extended before the expiry check, so with extension on, an entry can come back to
	 * life after its expiry time has passed.
	 */
	public Object get(Object object) {
	    Cache cache = this.getCache();
        ExpiringCacheEntry entry = (ExpiringCacheEntry) cache.get(object);
	    
        if (entry != null && this.isExtendExpirationOnAccess()) {
            entry.extendExpiration(this.getExpiryTimePeriodInMilliseconds());
        }
        
        this.cleanExpiredItems();
        
        // An expired entry is removed and reported as absent even when the periodic sweep has not
        // run yet.
        if(entry !=null && this.isEntryExpired(entry)) {
            cache.remove(object);
            entry = null;
        }
        
		Object result = null;
		
		if(entry != null) {
		    result = entry.getObject();
		}
		
		return result;
	}
	
	/**
	 * @param entry
	 * @return true if the entry is expired
	 */
	private boolean isEntryExpired(ExpiringCacheEntry entry) {
	    long now = System.currentTimeMillis();
	    
	    boolean result = this.isEntryExpired(now, entry);
	    
	    return result;
	}
    
    
    /**
     * An entry counts as expired at exactly its expiry time, not only after it.
     */
    private boolean isEntryExpired(long now, ExpiringCacheEntry entry) {
        long expiryTime = entry.getExpiryTime();    // in milliseconds
        
        boolean result = now >= expiryTime;
        
        return result;
    }

	public Object put(Object key, Object object) {
	    Cache cache = this.getCache();
	    
		// Create a new expiring cache entry, to be stored in the cache
		ExpiringCacheEntry entry = new ExpiringCacheEntry(object, this.getExpiryTimePeriodInMilliseconds());
		// The previous entry is replaced before the sweep, so the sweep cannot remove the new
		// entry, which is not yet expired.
		Object oldEntry = cache.put(key, entry);
		
		// We just added something to the cache, lets check and see if we need to clean items out
		this.cleanExpiredItems();
		
		Object oldObject = null;
		
		// A replaced entry that had already expired is reported as null, the same as if there had
		// been no entry.
		if(oldEntry != null && !isEntryExpired((ExpiringCacheEntry) oldEntry)) {
			oldObject = ((ExpiringCacheEntry)oldEntry).getObject();
		}
		
		return oldObject;
	}
	
	/**
	 * Same as put(key, object), but with an expiry period for this one entry instead of the cache
	 * default.
	 */
	public Object put(Object key, Object object, long expiryTimePeriodInMilliseconds) {
        Cache cache = this.getCache();
        
        // Create a new expiring cache entry, to be stored in the cache
        ExpiringCacheEntry entry = new ExpiringCacheEntry(object, expiryTimePeriodInMilliseconds);
        Object oldEntry = cache.put(key, entry);
        
        // We just added something to the cache, lets check and see if we need to clean items out
        this.cleanExpiredItems();
        
        Object oldObject = null;
        
        if(oldEntry != null && !isEntryExpired((ExpiringCacheEntry) oldEntry)) {
            oldObject = ((ExpiringCacheEntry)oldEntry).getObject();
        }
        
        return oldObject;
    }


	/**
	 * The sweep runs before the insert, so every new entry gets the default period and none is
	 * removed by this call.
	 */
	public void putAll(Map map) {
	    Cache cache = this.getCache();
		
		this.cleanExpiredItems();
		
		Iterator itr = map.keySet().iterator();
		
		while(itr.hasNext()) {
		    Object key = itr.next();
		    Object object = map.get(key);
			
			// Create a new expiring cache entry, to be stored in the cache
			ExpiringCacheEntry entry = new ExpiringCacheEntry(object, this.getExpiryTimePeriodInMilliseconds());
			cache.put(key, entry);
		}
	}

	/**
	 * Returns null when the removed entry had already expired, even though it was still stored.
	 */
	public Object remove(Object object) {
		Cache cache = this.getCache();
		
		Object result = null;
		
		ExpiringCacheEntry entry = (ExpiringCacheEntry)cache.remove(object);
		
		if(entry == null || isEntryExpired(entry)) {
			result = null;
		} else if(entry != null) {
			result = entry.getObject();
		}
		
		return result;
	}

	/**
	 * Counts expired entries that have not been swept yet, so it can be larger than the number of
	 * live values.
	 */
	public int size() {
	    Cache cache = this.getCache();
	    
		return cache.size();
	}
	
	/**
	 * Expired entries are removed through the wrapped cache's iterator; that cache's values()
	 * iterator must support remove().
	 */
	public Collection values() {
		ArrayList values = new ArrayList();
		long now = System.currentTimeMillis();
		
        Cache cache = this.getCache();
	    
		Iterator itr = cache.values().iterator();
		
		while(itr.hasNext()) {
			ExpiringCacheEntry entry = (ExpiringCacheEntry) itr.next();
			
			if(this.isEntryExpired(now, entry)) {
				itr.remove();
			} else {
				// The list holds the stored values themselves, not the ExpiringCacheEntry
				// wrappers.
				values.add(entry.getObject());
			}
		}
		
		return values;
	}
	
	/**
	 * Runs a full sweep at most once per clean period; callers between sweeps rely on the
	 * per-entry expiry checks instead.
	 */
	private void cleanExpiredItems() {
	    Cache cache = this.getCache();
		long now = System.currentTimeMillis();
		
		/* 
		 * The "clean time" is an optimization so that we have some
		 * kind of configurable period when we will loop thru cache
		 * entries and remove expired ones.  That means we might have
		 * expired entries in the cache when we call the get() method.
		 * That's ok.  We will just treat them as non-existant.
		 * 
		 * If our clean time is less than right-now, then we
		 * should clean up the cache. 
		 */        
		if (now >= this.getCleanTime()) {
		    // Only one thread at a time cleans the cache
			synchronized(this) {
			    // Standard double-checked
				if (now >= this.getCleanTime()) {
					Iterator itr;
					// Keys are gathered first and removed afterwards so the key-set iterator is
					// never changed while it is in use.
					Set toBeRemoved = new HashSet();
					
					itr = cache.keySet().iterator();
					while(itr.hasNext()) {
						Object key = itr.next();
						ExpiringCacheEntry entry = (ExpiringCacheEntry)cache.get(key);
						if (this.isEntryExpired(now, entry)) {
						    toBeRemoved.add(key);
						}
					}
					
					itr = toBeRemoved.iterator();
					while(itr.hasNext()) {
						Object key = itr.next();
						cache.remove(key);
					}
				}
		        
		        // Runs even when the inner check fails, so the next sweep is always at least one
		        // period after this call's now.
		        this.setCleanTime(this.getCleanTimePeriodInMilliseconds() + now);  // Calculate the next time to clean
			}
	    }
	}
	
	/**
	 * Returns the wrapped cache's keys, including keys of expired entries that have not been swept
	 * yet.
	 */
	public Set keySet() {
	    Cache cache = this.getCache();
	    
		return cache.keySet();
	}

	private void setCache(Cache cache) {
        this.cache = cache;
    }

    private Cache getCache() {
        return cache;
    }

    private boolean isExtendExpirationOnAccess() {
        return extendExpirationOnAccess;
    }

    public void setExtendExpirationOnAccess(boolean extendExpirationOnAccess) {
        this.extendExpirationOnAccess = extendExpirationOnAccess;
    }
}
