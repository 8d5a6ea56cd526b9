// Stand-in for the apps-list service the exit dialog asks (FirstActivity.fetchApiList): a small
// JDK-only HTTP server answering GET /service/service.php with the given JSON file's content.
// Run: java stubs/appslist/AppsListServer.java <port> <json-file>
// The app keeps its URL; a run points the JVM's http.proxyHost/http.proxyPort at this server.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class AppsListServer {
    static final String LIST_PATH = "/service/service.php";

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path jsonFile = Paths.get(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        // Through a proxy the request line holds the whole URL; the server matches its path.
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (!LIST_PATH.equals(path)) {
                send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
            } else if (!"GET".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "text/plain", "method not allowed".getBytes("UTF-8"));
            } else {
                send(exchange, 200, "application/json; charset=utf-8", Files.readAllBytes(jsonFile));
            }
        });
        server.start();
        System.out.println("apps list on port " + port + " at " + LIST_PATH + " from " + jsonFile);
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
