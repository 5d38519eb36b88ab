/*
 * Joins this package's Iterator with java.util.ListIterator so both types apply.
 */
package com.eldevex.common.sdk.m.java.util;

public interface ListIterator<E> extends Iterator<E>, java.util.ListIterator<E>
{
}
