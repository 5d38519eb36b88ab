/*
 * Stand-in for the payment server, which can't be had: a small HTTP server on 127.0.0.1 that
 * answers a subscription request with no order, as for a device that has never paid.
 */
package com.eldevex.standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

public class PaymentServerStandIn {

    private final HttpServer server;

    public PaymentServerStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().close();
            BackendStandIn.send(exchange, 200, "text/xml", "<response></response>");
        });
        server.start();
    }

    /** The base URL the app's payment-service preference takes. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }
}
