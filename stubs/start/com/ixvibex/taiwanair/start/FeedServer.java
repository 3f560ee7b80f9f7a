/*
 * Stand-in for the app's own server (http_function.server_name), which can't be had here: serves
 * a folder (stubs/server holds a sample feed) over HTTP on 127.0.0.1, file by file, as it is.
 */
package com.ixvibex.taiwanair.start;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

public class FeedServer {
    /** Serves root on a free port of 127.0.0.1; the answer is "127.0.0.1:port", for server_name. */
    public static String start(final File root) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            File f = new File(root, exchange.getRequestURI().getPath());
            boolean found = f.isFile();
            byte[] body = found ? Files.readAllBytes(f.toPath()) : "not found".getBytes(StandardCharsets.UTF_8);
            String type = f.getName().endsWith(".json") ? "application/json" : "text/html";
            exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Runs the main looper, its clock 50 ms a step, until done holds (Volley answers there from
     * its own threads); 10 s at most.
     */
    public static boolean idle_until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        return done.getAsBoolean();
    }
}
