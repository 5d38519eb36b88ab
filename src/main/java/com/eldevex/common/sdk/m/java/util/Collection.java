/*
 * A java.util.Collection whose iterator is narrowed to this package's Iterator type.
 */
package com.eldevex.common.sdk.m.java.util;

public interface Collection<E> extends java.util.Collection<E>
{
    Iterator<E> iterator();
}
