/*
 * Stand-in for the servers the app talks to (the region strategy server and the operator's lock
 * server), which can't be had here. A small HTTP server on 127.0.0.1, on a free port, built on the
 * JDK's com.sun.net.httpserver: each endpoint answers from state its own class keeps, and every
 * request that reaches the server is recorded. Tests and the start command start it, point the app's
 * server settings at baseUrl() and read requests().
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class StandInServer {
    /** One request as it reached the server. */
    public static final class Request {
        public final String path;
        public final String body;

        Request(String path, String body) {
            this.path = path;
            this.body = body;
        }

        @Override
        public String toString() {
            return "POST " + path + " " + body;
        }
    }

    private static StandInServer instance;

    private final HttpServer http;
    private final List<Request> requests = new ArrayList<>();

    private StandInServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.start();
    }

    /** The server of this JVM, started on first use. */
    public static synchronized StandInServer get() {
        if (instance == null) {
            try {
                instance = new StandInServer();
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
        }
        return instance;
    }

    /** Base address with a trailing slash, e.g. http://127.0.0.1:40123/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Answers POSTs to /path with the JSON text the answer gives for the request. */
    public void handle(String path, Function<Request, String> answer) {
        try {
            http.removeContext("/" + path);
        } catch (IllegalArgumentException ignored) {
            // no handler yet
        }
        http.createContext("/" + path, exchange -> reply(exchange, path, answer));
    }

    public synchronized List<Request> requests() {
        return new ArrayList<>(requests);
    }

    public synchronized void clearRequests() {
        requests.clear();
    }

    private void reply(HttpExchange exchange, String path, Function<Request, String> answer) throws IOException {
        Request request = new Request(path,
                new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        synchronized (this) {
            requests.add(request);
        }
        byte[] body = answer.apply(request).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
