/*
 * Stand-in for the licence server, which can't be had: a small HTTP server on 127.0.0.1 that
 * refuses every licence request, whatever it carries.
 */
package com.eldevex.standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

public class LicenseServerStandIn {

    private final HttpServer server;

    public LicenseServerStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().close();
            BackendStandIn.send(exchange, 403, "text/plain", "No licence for this device: " + exchange.getRequestURI().getPath());
        });
        server.start();
    }

    /** The base URL the app's payment domain preference takes. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
