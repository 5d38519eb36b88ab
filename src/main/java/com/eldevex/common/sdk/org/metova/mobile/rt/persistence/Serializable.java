package com.eldevex.common.sdk.org.metova.mobile.rt.persistence;

/**
 * Marker interface extending java.io.Serializable.
 */
public interface Serializable extends java.io.Serializable {

}
