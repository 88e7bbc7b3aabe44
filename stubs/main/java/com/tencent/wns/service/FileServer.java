// Stand-in for the cloud file storage: a loopback HTTP server over a folder.
package com.tencent.wns.service;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * PUT or POST stores the body under the path, GET answers the stored bytes (404 when none).
 */
public final class FileServer implements HttpHandler {

    final File dir;
    private final HttpServer server;

    FileServer(File dir, int port) throws IOException {
        this.dir = dir;
        dir.mkdirs();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
    }

    /** The address of path, e.g. "album/1.jpg". */
    public String getUrl(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
    }

    public File getFile(String path) {
        return new File(dir, path);
    }

    void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        File file = getFile(exchange.getRequestURI().getPath().substring(1));
        String method = exchange.getRequestMethod();
        if (method.equals("PUT") || method.equals("POST")) {
            file.getParentFile().mkdirs();
            try (InputStream in = exchange.getRequestBody()) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            exchange.sendResponseHeaders(200, -1);
        } else if (file.isFile()) {
            exchange.sendResponseHeaders(200, file.length());
            try (OutputStream out = exchange.getResponseBody()) {
                Files.copy(file.toPath(), out);
            }
        } else {
            exchange.sendResponseHeaders(404, -1);
        }
        exchange.close();
    }
}
