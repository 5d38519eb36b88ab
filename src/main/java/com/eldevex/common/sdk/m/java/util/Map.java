/*
 * A java.util.Map whose three views are narrowed to this package's types.
 */
package com.eldevex.common.sdk.m.java.util;

public interface Map<K, V> extends java.util.Map<K, V>
{
    Set<K> keySet();

    Collection<V> values();

    Set<java.util.Map.Entry<K, V>> entrySet();
}
