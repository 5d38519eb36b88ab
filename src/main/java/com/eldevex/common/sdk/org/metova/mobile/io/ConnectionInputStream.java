/*
 * Wraps a stream read from a connection so that closing the stream also closes the connection,
 * tying their lifetimes together.
 */
package com.eldevex.common.sdk.org.metova.mobile.io;

import com.eldevex.common.sdk.javax.microedition.io.Connection;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A stream that closes its connection when it is closed.
 */
public class ConnectionInputStream extends FilterInputStream
{
    private final Connection connection;

    public ConnectionInputStream( Connection connection, InputStream in )
    {
        super( in );
        this.connection = connection;
    }

    public void close() throws IOException
    {
        try
        {
            super.close();
        }
        finally
        {
            // In finally, so the connection still closes when closing the stream throws. An
            // exception from connection.close then replaces the stream's exception.
            connection.close();
        }
    }
}
