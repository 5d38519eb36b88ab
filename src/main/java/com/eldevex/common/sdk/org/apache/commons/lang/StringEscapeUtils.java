/*
 * Passes escapeXml straight to the Commons Lang StringEscapeUtils, so output and null handling are
 * that library's.
 */
package com.eldevex.common.sdk.org.apache.commons.lang;

/**
 * The XML escaping of the Jakarta Commons Lang project, handed on to that library.
 */
public class StringEscapeUtils
{
    public static String escapeXml( String str )
    {
        return org.apache.commons.lang.StringEscapeUtils.escapeXml( str );
    }
}
