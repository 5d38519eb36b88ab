/*
 * Declares a map-like key/value store contract: put, get and remove by key, bulk insert from a
 * Map, clearing, size, and key and value views.
 */
package com.eldevex.common.sdk.org.metova.mobile.util.cache;

import com.eldevex.common.sdk.m.java.util.Collection;
import com.eldevex.common.sdk.m.java.util.Map;
import com.eldevex.common.sdk.m.java.util.Set;

public abstract interface Cache {
    public abstract Object put(Object key, Object value);

    public abstract Object get(Object key);

    public abstract Object remove(Object key);

    public abstract int size();

    public abstract void putAll(Map map);

    public abstract void clear();

    public abstract Collection values();

    public abstract Set keySet();
}
