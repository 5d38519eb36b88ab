/*
 * Declares creators for the IntIntMap and IntList implementations.
 */
package com.eldevex.common.sdk.org.metova.mobile.util;

public interface ObjectFactory {

    public IntIntMap createIntIntMap();

    public IntList createIntList();

}
