package com.eldevex.common.sdk.org.metova.mobile.util;

/**
 * An simple interface for a int vector-like structure.
 * 
 */
public interface IntList {

    /**
     * Appends to the end; get takes a zero-based position.
     */
    public void add(int i);

    public int size();

    public int get(int index);

}
