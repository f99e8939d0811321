/*
 * Stand-in for the servers that can't be had here (server time, AB configs, the lucky-dog API): one small HTTP
 * server on loopback that computes its answers from each request and its data files. The app's settings point at
 * http://127.0.0.1:PORT. Each API registers its paths in start().
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StubServer {
    public static final int PORT = 18180;
    private static HttpServer server;

    private StubServer() {
    }

    /** Starts the server once per process; later calls do nothing. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        s.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        s.createContext("/time", RecallApi::time);
        s.createContext("/abtest", RecallApi::abtest);
        s.createContext("/api/v2/user", LuckyDogApi::user);
        s.createContext("/api/v2/user/sync", LuckyDogApi::userSync);
        s.createContext("/api/v1/currency", LuckyDogApi::currency);
        s.createContext("/api/v1/lottery", LuckyDogApi::lottery);
        s.createContext("/api/v2/claim", LuckyDogApi::claim);
        s.createContext("/api/v1/health", LuckyDogApi::health);
        s.createContext("/api/v1/activity/outline/settlement", LuckyDogApi::settlement);
        s.createContext("/api/v1/goods", LuckyDogApi::goods);
        s.createContext("/api/v1/goods/recovery", LuckyDogApi::goodsRecovery);
        s.createContext("/api/v2/redeem", LuckyDogApi::redeem);
        s.createContext("/api/v2/redeem/user", LuckyDogApi::redeemRecords);
        s.createContext("/api/v1/consume", LuckyDogApi::consume);
        s.createContext("/api/v1/feedback", LuckyDogApi::feedback);
        s.createContext("/api/v1/upload", LuckyDogApi::upload);
        s.start();
        server = s;
    }

    /** Reads a request's body as UTF-8 text. */
    public static String body(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(out);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    /** The request's query parameters, decoded. */
    public static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    /** Sends a JSON answer and closes the exchange. */
    public static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
