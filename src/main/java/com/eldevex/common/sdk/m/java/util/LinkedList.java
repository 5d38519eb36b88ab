/*
 * A LinkedList whose iterators come back as this package's Iterator and ListIterator types.
 */
package com.eldevex.common.sdk.m.java.util;

public class LinkedList<E> extends java.util.LinkedList<E> implements List<E>
{
    public Iterator<E> iterator() { return Views.wrap( super.iterator() ); }
    public ListIterator<E> listIterator() { return Views.wrap( super.listIterator() ); }
}
