package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the servers the app downloads its content from (they can't be had here): a small
 * HTTPS file server on 127.0.0.1:443 that serves the placeholder files in stubs/content. It
 * answers for every host the app names, looking only at the last two parts of the path: a request
 * for https://any.host/.../folder/file gets stubs/content/folder/file, or 404.
 *
 * <p>The host names reach it through the JVM's hosts file (stubs/hosts, given to the test JVM
 * with -Djdk.net.hosts.file) and its certificate is trusted through stubs/content.p12 (given
 * with -Djavax.net.ssl.trustStore), both set by the pom's surefire argLine.
 */
public final class ContentServer {

    private static final String PASSWORD = "changeit";
    private static boolean started;

    private ContentServer() {
    }

    /**
     * Starts the server once per JVM. When port 443 is already taken, another test JVM on this
     * machine serves the same content, and that one is used.
     */
    public static synchronized void start() {
        if (started) return;
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream("stubs/content.p12")) {
                keyStore.load(in, PASSWORD.toCharArray());
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, PASSWORD.toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keys.getKeyManagers(), null, null);
            HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(tls));
            server.setExecutor(Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "content-server");
                thread.setDaemon(true);
                return thread;
            }));
            server.createContext("/", ContentServer::serve);
            server.start();
        } catch (BindException e) {
            // Another JVM serves the content already.
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("The content server could not start", e);
        }
        started = true;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        File file = null;
        if (parts.length >= 2) {
            String folder = parts[parts.length - 2];
            String name = parts[parts.length - 1];
            if (!folder.startsWith(".") && !name.startsWith(".")) {
                file = new File(new File("stubs/content", folder), name);
            }
        }
        if (file == null || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        String type = Files.probeContentType(file.toPath());
        exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(200, head ? -1 : file.length());
        if (!head) {
            try (OutputStream out = exchange.getResponseBody()) {
                Files.copy(file.toPath(), out);
            }
        }
        exchange.close();
    }
}
