/*
 * Stand-in for the ad service and the store and offer service, which these machines can't reach:
 * one HTTP server on loopback at a free port. The routes of each service are added by
 * AdServiceRoutes and StoreServiceRoutes beside this file. redirectHttps() sends the code's https:// requests
 * here, same path and query, so the main code keeps its own URLs.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

public class LocalService {
    private static int redirectPort;
    private static boolean redirectInstalled;
    public final HttpServer server;

    public LocalService() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        redirectHttps(server.getAddress().getPort());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        // a request under way gets up to a second, so it is answered or closed, never left waiting
        server.stop(1);
    }

    /** Points every https:// URL at this machine's server; the factory is set once per JVM. */
    static synchronized void redirectHttps(int port) {
        redirectPort = port;
        if (redirectInstalled)
            return;
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL u) throws IOException {
                return new URL("http", "127.0.0.1", redirectPort, u.getFile()).openConnection();
            }
        });
        redirectInstalled = true;
    }

    public static String body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        return out.toString("UTF-8");
    }

    public static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void send(HttpExchange exchange, int status, String body) throws IOException {
        send(exchange, status, body.getBytes(StandardCharsets.UTF_8));
    }
}
