package com.eldevex.common.sdk.org.metova.mobile.license;

import com.eldevex.common.sdk.org.metova.mobile.persistence.mako.SerialObject;

/**
 * Defines the contract of all licenses.
 */
public interface License extends SerialObject {
}
