/*
 * Stand-in for the Java ME platform API (CLDC/MIDP), which Android does not have. Only the members
 * the SDK calls are declared; on this platform no such connection can be opened.
 */
package com.eldevex.common.sdk.javax.microedition.io;

public interface Datagram
{
}
