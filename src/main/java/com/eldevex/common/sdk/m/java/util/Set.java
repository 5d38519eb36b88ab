/*
 * Joins this package's Collection with java.util.Set so both types apply.
 */
package com.eldevex.common.sdk.m.java.util;

public interface Set<E> extends Collection<E>, java.util.Set<E>
{
}
