/*
 * Stand-in for the Java ME platform API (CLDC/MIDP), which Android does not have. Only the members
 * the SDK calls are declared; on this platform no such connection can be opened.
 */
package com.eldevex.common.sdk.javax.microedition.io;

import java.io.IOException;

public class Connector
{
    public static Connection open( String name ) throws IOException
    {
        return open( name, 3, false );
    }

    /**
     * Refuses every name, as a platform without that connection type does.
     */
    public static Connection open( String name, int mode, boolean timeouts ) throws IOException
    {
        // Every name gets a plain IOException, where Java ME opens the schemes it supports and
        // throws ConnectionNotFoundException for the others.
        throw new IOException( "Connection type not supported on Android: " + name );
    }
}
