/*
 * Wraps one cached object in a holder whose value only subclasses can replace, through the
 * protected setter.
 */
package com.eldevex.common.sdk.org.metova.mobile.util.cache;

public class CacheEntry {
    private Object object = null;

    public CacheEntry(Object object) {
        this.setObject(object);
    }

    public Object getObject() {
        return object;
    }

    protected void setObject(Object object) {
        this.object = object;
    }
}
