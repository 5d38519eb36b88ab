/*
 * Stand-in for the Java ME platform API (CLDC/MIDP), which Android does not have. Only the members
 * the SDK calls are declared; on this platform no such connection can be opened.
 */
package com.eldevex.common.sdk.javax.wireless.messaging;

import com.eldevex.common.sdk.javax.microedition.io.Connection;

import java.io.IOException;

public interface MessageConnection extends Connection
{
    Message newMessage( String type );

    Message newMessage( String type, String address );

    void send( Message message ) throws IOException;
}
