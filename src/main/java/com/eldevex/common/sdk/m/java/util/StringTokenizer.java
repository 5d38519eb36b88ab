/*
 * A java.util.StringTokenizer that keeps only the string-and-delimiters constructor.
 */
package com.eldevex.common.sdk.m.java.util;

public class StringTokenizer extends java.util.StringTokenizer
{
    public StringTokenizer( String str, String delim )
    {
        super( str, delim );
    }
}
