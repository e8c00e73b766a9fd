/*
 * Writes one body into a temporary folder and serves that folder with LocalServer on a free port.
 * It points AdsHelper's server property at that server until close(), which stops the server and
 * clears the property. Use it in try-with-resources so later tests do not reach a stopped server.
 */
package server;

import com.cylatra.core.crosspromo.AdsHelper;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Test helper: a LocalServer on a temporary folder that answers one path with the given body, and
 * that the app's requests reach until it is closed.
 */
public class ServedBody implements AutoCloseable {
    private final HttpServer server;

    public ServedBody(String path, String body) throws IOException {
        File dir = Files.createTempDirectory("server").toFile();
        File file = new File(dir, path);
        // Creates any folders in the path, so a path such as "lists/items.json" works.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body.getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the system pick a free port, which the next line reads back.
        server = LocalServer.start(0, dir);
        System.setProperty(AdsHelper.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @Override
    public void close() {
        server.stop(0);
        // Cleared after stopping, so code that runs later no longer sends requests to this
        // address.
        System.clearProperty(AdsHelper.SERVER_PROPERTY);
    }
}
