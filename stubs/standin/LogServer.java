/*
 * Stand-in for the remote log service that com.bradedor.android.AndroidLogger uploads to (Logentries' HTTP
 * input, an outside service). It listens on loopback, takes POST <url>/<token> bodies and keeps their lines by
 * token. Point the app at it with the system property dravinor.log.url = getUrl().
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LogServer {

    private static final String PATH = "/logs/";
    private final HttpServer server;
    private final Map<String, List<String>> linesByToken = new ConcurrentHashMap<String, List<String>>();

    public LogServer(int port) throws IOException {
        server = Http.start(port, PATH, new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                String token = exchange.getRequestURI().getPath().substring(PATH.length());
                int status = 405;
                if ("POST".equals(exchange.getRequestMethod()) && !token.isEmpty()) {
                    List<String> lines = linesByToken.computeIfAbsent(token, k -> new ArrayList<String>());
                    synchronized (lines) {
                        lines.addAll(Arrays.asList(Http.read(exchange.getRequestBody()).split("\n")));
                    }
                    status = 204;
                }
                Http.respond(exchange, status, "text/plain", "");
            }
        });
    }

    public String getUrl() {
        return Http.url(server, PATH);
    }

    public List<String> lines(String token) {
        List<String> lines = linesByToken.get(token);
        if (lines == null) {
            return new ArrayList<String>();
        }
        synchronized (lines) {
            return new ArrayList<String>(lines);
        }
    }

    public void stop() {
        server.stop(0);
    }
}
