/*
 * Android-package name for the mobile Formatter; it adds no members.
 */
package com.eldevex.common.sdk.org.metova.android.util.text;

public class Formatter extends com.eldevex.common.sdk.org.metova.mobile.util.text.Formatter {
}
