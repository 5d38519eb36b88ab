/*
 * Stand-in for the Java ME platform API (CLDC/MIDP), which Android does not have. Only the members
 * the SDK calls are declared; on this platform no such connection can be opened.
 */
package com.eldevex.common.sdk.javax.microedition.io;

import java.io.IOException;
import java.io.InputStream;

public interface HttpConnection extends Connection
{
    InputStream openInputStream() throws IOException;

    String getHeaderField( int n ) throws IOException;

    String getHeaderFieldKey( int n ) throws IOException;

    void setRequestMethod( String method ) throws IOException;

    void setRequestProperty( String key, String value ) throws IOException;
}
