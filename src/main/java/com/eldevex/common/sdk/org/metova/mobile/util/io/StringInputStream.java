/*
 * Wraps a string's bytes as an in-memory stream so that code taking streams can read string
 * content.
 */
package com.eldevex.common.sdk.org.metova.mobile.util.io;

import java.io.ByteArrayInputStream;

/**
 * The bytes of a string in the platform's default charset, the one an InputStreamReader reads
 * them back with.
 */
public class StringInputStream extends ByteArrayInputStream
{
    public StringInputStream( String s )
    {
        // A null string throws NullPointerException here.
        super( s.getBytes() );
    }
}
