/*
 * Stand-in for the servers the app talks to, which can't be had here: one small HTTP server on
 * this machine that serves the "our apps" store (Store) and the car alarm REST API (CarAlarmApi).
 * Start it by itself with `java backend.Backend [port]`, or from code with Backend.start(0); the
 * app finds them through the JVM system properties appus.store.url and caralarm.api.url.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

public class Backend {

    static final Gson GSON = new Gson();

    private final HttpServer server;
    public final Store store;
    public final CarAlarmApi api = new CarAlarmApi();

    private Backend(HttpServer server) {
        this.server = server;
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        this.store = new Store(base);
        server.createContext("/api/get_android_projects", store::handleApps);
        server.createContext("/images/", store::handleImage);
        server.createContext("/api/v1/", api::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** Starts the server on the loopback address; port 0 takes a free one. */
    public static Backend start(int port) throws IOException {
        return new Backend(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The value for the app's appus.store.url setting. */
    public String storeUrl() {
        return "http://127.0.0.1:" + port() + "/api/";
    }

    /** The value for the app's caralarm.api.url setting. */
    public String apiUrl() {
        return "http://127.0.0.1:" + port() + "/api/v1/";
    }

    public void stop() {
        server.stop(0);
    }

    static String readBody(HttpExchange exchange) throws IOException {
        return new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static void sendJson(HttpExchange exchange, int code, JsonElement json) throws IOException {
        send(exchange, code, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    public static void main(String[] args) throws IOException {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("-Dappus.store.url=" + backend.storeUrl());
        System.out.println("-Dcaralarm.api.url=" + backend.apiUrl());
    }
}
