/*
 * Replacement for the app's servers (https://shop.example, https://assets.example,
 * https://promo.example): a small file server on the JDK's HttpServer, bound to 127.0.0.1, that
 * answers GET /path with the file dir/path (the folder stubs/server/data holds the JSON lists and
 * placeholder images). It is not part of the app; it lives in stubs/, which the build compiles as a
 * source root. The app's AdsHelper uses it when the system property cylatra.server names it.
 */
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

/**
 * Command line: java stubs/server/LocalServer.java [port] [dir]
 * In a test: LocalServer.start(0, new File("stubs/server/data")), then
 * System.setProperty("cylatra.server", "http://127.0.0.1:" + server.getAddress().getPort()).
 */
public class LocalServer {
    public static final String DEFAULT_DIR = "stubs/server/data";

    /** Starts serving dir on 127.0.0.1:port (0 picks a free port) and returns the running server. */
    public static HttpServer start(int port, File dir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        File root = dir.getCanonicalFile();
        server.createContext("/", exchange -> {
            String path = URI.create(exchange.getRequestURI().getRawPath()).getPath();
            File file = new File(root, path).getCanonicalFile();
            boolean found = "GET".equals(exchange.getRequestMethod()) && file.isFile()
                    && file.getPath().startsWith(root.getPath() + File.separator);
            byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.getResponseHeaders().set("Content-Type", contentType(file.getName()));
            exchange.sendResponseHeaders(found ? 200 : 404, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    private static String contentType(String name) {
        if (name.endsWith(".json")) return "application/json; charset=utf-8";
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".jpg")) return "image/jpeg";
        return "application/octet-stream";
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dir = new File(args.length > 1 ? args[1] : DEFAULT_DIR);
        HttpServer server = start(port, dir);
        System.out.println("Serving " + dir.getAbsolutePath() + " on http://127.0.0.1:"
                + server.getAddress().getPort() + " (run the app with -Dcylatra.server=http://127.0.0.1:"
                + server.getAddress().getPort() + ")");
    }
}
