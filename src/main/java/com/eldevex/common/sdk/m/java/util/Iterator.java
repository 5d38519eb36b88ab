package com.eldevex.common.sdk.m.java.util;

/**
 * J2ME-style iterator; on this platform a thin subtype of java.util.Iterator.
 */
public interface Iterator<E> extends java.util.Iterator<E>
{
}
