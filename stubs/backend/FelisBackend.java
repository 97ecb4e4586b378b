/*
 * Stand-in for the app's own backend (the Felis servers), which is not part of this tree: the
 * remote-config POST ({host}/rest/talkingFriends/v5), the heartbeat POST
 * (/rest/data/v3/heartbeat-event) and the first-party analytics upload (a POST of a JSON array of
 * events to the analytics path that the config names). It listens on a loopback port of this
 * machine, keeps every request it is sent (readable by the run or test that started it) and
 * answers from what it holds: the config document it was given, and the document held for any
 * other path (the app's other servers), nothing else.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FelisBackend implements AutoCloseable {

    public static final String CONFIG_PATH = "/rest/talkingFriends/v5";
    public static final String HEARTBEAT_PATH = "/rest/data/v3/heartbeat-event";

    /** One request as the server received it. */
    public static final class Request {
        public final String method;
        public final String path;
        /** The query parameters, decoded, in their order. */
        public final Map<String, String> query;
        public final String body;

        Request(String method, String path, Map<String, String> query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }
    }

    private final HttpServer server;
    private final List<Request> requests = new CopyOnWriteArrayList<>();
    private volatile String config;
    private final Map<String, String> documents = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * Starts the server on an ephemeral loopback port; [analyticsPath] is the upload path that
     * the config it serves names.
     */
    public FelisBackend(String analyticsPath) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(CONFIG_PATH, exchange -> {
            String held = config;
            if (keep(exchange)) {
                answer(exchange, held == null ? 404 : 200, held == null ? "" : held);
            }
        });
        server.createContext(HEARTBEAT_PATH, exchange -> {
            if (keep(exchange)) {
                answer(exchange, 200, "");
            }
        });
        server.createContext(analyticsPath, exchange -> {
            if (keep(exchange)) {
                answer(exchange, 200, "");
            }
        });
        // The app's other servers (ad config, realtime events, receipts, user data, promo and VAST
        // documents, tracking beacons): any other request is kept, and answered with the
        // document held for its path (hold), or 404.
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(new Request(exchange.getRequestMethod(), path, query(exchange.getRequestURI().getRawQuery()), body));
            String held = documents.get(path);
            answer(exchange, held == null ? 404 : 200, held == null ? "" : held);
        });
        server.start();
    }

    /** Holds [document] as the answer to every request on [path] that no route above takes. */
    public void hold(String path, String document) {
        documents.put(path, document);
    }

    /** The scheme, host and port the app is pointed at, e.g. as an entry of its config host list. */
    public String url() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort();
    }

    /** Sets the config document that the config route answers with (404 while none is held). */
    public void setConfig(String json) {
        config = json;
    }

    /** The requests received on [path], oldest first. */
    public List<Request> received(String path) {
        List<Request> result = new ArrayList<>();
        for (Request request : requests) {
            if (request.path.equals(path)) {
                result.add(request);
            }
        }
        return result;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /** Keeps a POST on the exact path of its route; anything else is answered 404 or 405 here. */
    private boolean keep(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!path.equals(exchange.getHttpContext().getPath())) {
            answer(exchange, 404, "");
            return false;
        }
        if (!"POST".equals(exchange.getRequestMethod())) {
            answer(exchange, 405, "");
            return false;
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(new Request("POST", path, query(exchange.getRequestURI().getRawQuery()), body));
        return true;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> result = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return result;
        }
        for (String pair : raw.split("&")) {
            int at = pair.indexOf('=');
            String name = at < 0 ? pair : pair.substring(0, at);
            String value = at < 0 ? "" : pair.substring(at + 1);
            result.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return result;
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
