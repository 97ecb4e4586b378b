/*
 * Stand-in for the RTB (OpenRTB) bid server the server-to-server RTB adapter posts its bid requests
 * to, which is not part of this tree. It listens on a loopback port of this machine (the adapter
 * reaches it through the payload's serverUrl, a setting) and answers each bid request from what it
 * is sent and what it holds: one bid per impression of the request (impid and the request id are
 * echoed), at the price and with the creative markup it was given; the markup is Base64-encoded when
 * the impression's "o7dsp" extension asks for "customencoding" 1, as RtbContextBuilder does. Each
 * bid's win notice URL (nurl) points back at this server, which records the notices it gets. With no
 * creative held, it answers 204 (no bid). Every request is kept for the run or test that started it.
 */
package rtbserver;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class RtbServer implements AutoCloseable {

    /** The path of the bid requests: the adapter's serverUrl is {@link #bidUrl()}. */
    public static final String BID_PATH = "/openrtb2/auction";
    /** The path the win notices of the served bids call. */
    public static final String WIN_PATH = "/win";

    private static final String EXTENSION_KEY = "o7dsp";
    private static final String CUSTOM_ENCODING_KEY = "customencoding";

    /** One request as the server received it. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String query;
        public final String body;

        Request(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }
    }

    private final HttpServer server;
    private final List<Request> requests = new CopyOnWriteArrayList<>();
    private final AtomicInteger bidCount = new AtomicInteger();
    @SuppressWarnings("rawtypes")
    private final JsonAdapter<Map> json = new Moshi.Builder().build().adapter(Map.class);
    private volatile String markup;
    private volatile double price;

    /** Starts the server on an ephemeral loopback port. */
    public RtbServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(BID_PATH, exchange -> {
            Request request = keep(exchange);
            if (!"POST".equals(request.method)) {
                answer(exchange, 405, "");
                return;
            }
            String held = markup;
            if (held == null) {
                answer(exchange, 204, "");
                return;
            }
            answer(exchange, 200, bidResponse(request.body, held, price));
        });
        server.createContext(WIN_PATH, exchange -> {
            keep(exchange);
            answer(exchange, 200, "");
        });
        server.start();
    }

    /** The URL bid requests are posted to (the payload's serverUrl). */
    public String bidUrl() {
        return url() + BID_PATH;
    }

    /** Sets the creative markup and the price the bids are served with; null markup means no bid. */
    public void setBid(String markup, double price) {
        this.markup = markup;
        this.price = price;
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

    private String url() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort();
    }

    /** The bid response to [body]: one bid per impression, in the request's order. */
    @SuppressWarnings("unchecked")
    private String bidResponse(String body, String held, double bidPrice) {
        Map<String, Object> request;
        try {
            request = json.fromJson(body);
        } catch (IOException | RuntimeException e) {
            request = null;
        }
        List<Object> impressions = request == null ? null : (List<Object>) request.get("imp");
        List<Object> bids = new ArrayList<>();
        if (impressions != null) {
            for (Object item : impressions) {
                Map<String, Object> imp = (Map<String, Object>) item;
                int number = bidCount.incrementAndGet();
                Map<String, Object> bid = new LinkedHashMap<>();
                bid.put("id", String.valueOf(number));
                bid.put("impid", String.valueOf(imp.get("id")));
                bid.put("price", bidPrice);
                bid.put("adm", encoded(imp) ? Base64.getEncoder().encodeToString(held.getBytes(StandardCharsets.UTF_8)) : held);
                bid.put("crid", "creative-" + number);
                bid.put("cid", "campaign-" + number);
                bid.put("nurl", url() + WIN_PATH + "?id=" + number + "&price=${AUCTION_PRICE}");
                bids.add(bid);
            }
        }
        Map<String, Object> seatBid = new LinkedHashMap<>();
        seatBid.put("seat", "stand-in");
        seatBid.put("bid", bids);
        List<Object> seatBids = new ArrayList<>();
        seatBids.add(seatBid);
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("id", request == null || request.get("id") == null ? "" : String.valueOf(request.get("id")));
        response.put("cur", "USD");
        response.put("seatbid", seatBids);
        return json.toJson(response);
    }

    /** Whether the impression asks for Base64 markup ("o7dsp" extension, "customencoding" 1). */
    @SuppressWarnings("unchecked")
    private static boolean encoded(Map<String, Object> imp) {
        Object ext = imp.get("ext");
        if (!(ext instanceof Map)) {
            return false;
        }
        Object dsp = ((Map<String, Object>) ext).get(EXTENSION_KEY);
        if (!(dsp instanceof Map)) {
            return false;
        }
        Object encoding = ((Map<String, Object>) dsp).get(CUSTOM_ENCODING_KEY);
        return encoding instanceof Number && ((Number) encoding).intValue() == 1;
    }

    private Request keep(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                exchange.getRequestURI().getRawQuery(), body);
        requests.add(request);
        return request;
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
