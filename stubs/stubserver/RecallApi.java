/*
 * Stand-in for the server-time and AB-config servers (used by the recall SDK and the app): GET /time answers the
 * machine clock as {"currentTime": <ms>}, moved by the system property "stub.time.offset" (ms) so a run can step to
 * another hour or day; GET /abtest?ids=446,449 answers {"status":200,"datas":{"infos_<id>": {...}}} with each asked
 * experiment that has a data file stubserver/abtest/<id>.json ({"filter_id", "abtest_id", "cfgs": [...]}); any other
 * GET /abtest/<name>.png answers the image file stubserver/abtest/<name>.png that a config names.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

final class RecallApi {

    private RecallApi() {
    }

    static void time(HttpExchange exchange) throws IOException {
        long now = System.currentTimeMillis() + Long.getLong("stub.time.offset", 0L);
        StubServer.reply(exchange, 200, "{\"currentTime\":" + now + "}");
    }

    static void abtest(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.endsWith(".png")) {
            image(exchange, path.substring(path.lastIndexOf('/') + 1));
            return;
        }
        StringBuilder infos = new StringBuilder();
        String ids = StubServer.query(exchange).get("ids");
        for (String id : ids == null ? new String[0] : ids.split(",")) {
            try (InputStream in = RecallApi.class.getResourceAsStream("abtest/" + id.trim() + ".json")) {
                if (in != null) {
                    infos.append(infos.length() > 0 ? "," : "").append("\"infos_").append(id.trim()).append("\":")
                            .append(new String(in.readAllBytes(), StandardCharsets.UTF_8).trim());
                }
            }
        }
        StubServer.reply(exchange, 200, "{\"status\":200,\"datas\":{" + infos + "}}");
    }

    private static void image(HttpExchange exchange, String name) throws IOException {
        try (InputStream in = RecallApi.class.getResourceAsStream("abtest/" + name)) {
            if (in == null) {
                StubServer.reply(exchange, 404, "{\"status\":404}");
                return;
            }
            byte[] bytes = in.readAllBytes();
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
