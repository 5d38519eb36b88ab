/*
 * A HashMap whose key, value and entry views come back as this package's types, still backed by
 * the map itself. putAll copies through put one entry at a time.
 */
package com.eldevex.common.sdk.m.java.util;

public class HashMap<K, V> extends java.util.HashMap<K, V> implements Map<K, V>
{
    public Set<K> keySet() { return Views.set( super.keySet() ); }
    public Collection<V> values() { return Views.collection( super.values() ); }
    public Set<java.util.Map.Entry<K, V>> entrySet() { return Views.set( super.entrySet() ); }

    /**
     * Puts entry by entry, so that a subclass's put applies to each.
     */
    public void putAll( Map map )
    {
        for ( Iterator it = map.entrySet().iterator(); it.hasNext(); )
        {
            java.util.Map.Entry entry = (java.util.Map.Entry) it.next();
            put( (K) entry.getKey(), (V) entry.getValue() );
        }
    }
}
