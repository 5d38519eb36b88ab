/*
 * A java.util.List whose listIterator is narrowed to this package's ListIterator type.
 */
package com.eldevex.common.sdk.m.java.util;

public interface List<E> extends Collection<E>, java.util.List<E>
{
    ListIterator<E> listIterator();
}
