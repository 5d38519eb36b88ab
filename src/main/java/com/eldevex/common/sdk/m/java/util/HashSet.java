/*
 * A HashSet whose iterator comes back as this package's Iterator type.
 */
package com.eldevex.common.sdk.m.java.util;

public class HashSet<E> extends java.util.HashSet<E> implements Set<E>
{
    public Iterator<E> iterator() { return Views.wrap( super.iterator() ); }
}
