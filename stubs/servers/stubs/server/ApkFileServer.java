package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's update download server: an HTTP server on 127.0.0.1 (free port) that answers
 * GET /<name> with the bytes of the file put under that name (with its length) and 404 for any other name.
 * Run: java -cp <test-classes> stubs.server.ApkFileServer some.apk ... prints each file's address.
 */
public class ApkFileServer {
    private final HttpServer server;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    public ApkFileServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    public String url(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
    }

    public void put(String name, byte[] content) {
        files.put(name, content);
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        byte[] body = files.get(exchange.getRequestURI().getPath().substring(1));
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    public static void main(String[] args) throws Exception {
        ApkFileServer server = new ApkFileServer();
        for (String path : args) {
            File file = new File(path);
            server.put(file.getName(), Files.readAllBytes(file.toPath()));
            System.out.println(server.url(file.getName()));
        }
        Thread.currentThread().join();
    }
}
