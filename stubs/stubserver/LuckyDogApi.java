/*
 * Stand-in for the lucky-dog activity, task and uploader servers (one base URL here): answers each path from
 * the request and the data file luckydog.json (events, goods, currencies, a new user's start), and keeps each
 * user's balance, plays, settlements, redeems and consumes in memory. The user is the "did" inside the
 * Base64 JSON "device" query parameter. The request signatures are not checked.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class LuckyDogApi {

    public static final int OK = 10000;
    private static final JsonObject DATA = load();
    private static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();
    private static final Map<Long, Play> PLAYS = new ConcurrentHashMap<>();
    private static final Map<Integer, Integer> STOCK = new ConcurrentHashMap<>();
    private static final AtomicLong PLAY_IDS = new AtomicLong(System.currentTimeMillis());
    private static final Random RANDOM = new Random();

    private LuckyDogApi() {
    }

    private static JsonObject load() {
        try (InputStream in = LuckyDogApi.class.getResourceAsStream("luckydog.json")) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One user's server-side state. */
    private static final class Account {
        int point;
        BigDecimal cash;
        boolean synced;
        final Set<Long> settled = new HashSet<>();
        final Set<Long> orders = new HashSet<>();
        final JsonArray redeems = new JsonArray();
        final Map<String, Integer> playsPerDay = new HashMap<>();
    }

    /** A raffle's result until it is claimed. */
    private static final class Play {
        final Account account;
        final JsonArray awards;
        boolean claimed;

        Play(Account account, JsonArray awards) {
            this.account = account;
            this.awards = awards;
        }
    }

    // ---- paths -------------------------------------------------------------------------------------------------

    /** GET /api/v2/user */
    public static void user(HttpExchange ex) throws IOException {
        Account account = account(ex);
        JsonObject user = DATA.getAsJsonObject("new_user").deepCopy();
        user.remove("point");
        user.remove("cash");
        synchronized (account) {
            user.addProperty("point", account.point);
            user.addProperty("cash", account.cash.toPlainString());
        }
        user.addProperty("country", country(ex));
        user.addProperty("currency", rateOf(ex).get("currency").getAsString());
        user.addProperty("ignore_local_settlement", false);
        ok(ex, user);
    }

    /** POST /api/v2/user/sync: adds the device's local totals once per user; later syncs answer 10009. */
    public static void userSync(HttpExchange ex) throws IOException {
        Account account = account(ex);
        JsonObject body = body(ex);
        synchronized (account) {
            if (account.synced) {
                fail(ex, 10009, "user already synchronized");
                return;
            }
            account.synced = true;
            account.cash = account.cash.add(decimal(body, "cash"));
            account.point += body.has("point") ? body.get("point").getAsInt() : 0;
            ok(ex, balance(account));
        }
    }

    /** GET /api/v1/currency, for the device's country (US when unknown). */
    public static void currency(HttpExchange ex) throws IOException {
        JsonObject rate = rateOf(ex).deepCopy();
        rate.addProperty("country", country(ex));
        ok(ex, rate);
    }

    /** GET /api/v1/lottery lists the events; POST /api/v1/lottery?lottery_ids=a[,b] raffles them. */
    public static void lottery(HttpExchange ex) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            ok(ex, DATA.getAsJsonArray("events"));
            return;
        }
        Account account = account(ex);
        String ids = StubServer.query(ex).get("lottery_ids");
        JsonArray awards = new JsonArray();
        synchronized (account) {
            List<JsonObject> events = new ArrayList<>();
            for (String id : ids == null ? new String[0] : ids.split(",")) {
                JsonObject event = event(id.trim());
                if (event == null) {
                    fail(ex, 10001, "lottery " + id + " does not exist");
                    return;
                }
                String key = today() + ":" + id.trim();
                if (account.playsPerDay.getOrDefault(key, 0) >= event.get("max_lottery_count_per_day").getAsInt()) {
                    JsonObject none = new JsonObject();
                    none.addProperty("play_id", 0);
                    none.add("awards", new JsonArray());
                    reply(ex, 10003, none);
                    return;
                }
                events.add(event);
            }
            if (events.isEmpty()) {
                fail(ex, 10001, "no lottery_ids");
                return;
            }
            for (JsonObject event : events) {
                account.playsPerDay.merge(today() + ":" + event.get("id").getAsString(), 1, Integer::sum);
                JsonArray choices = event.getAsJsonArray("awards");
                awards.add(choices.get(RANDOM.nextInt(choices.size())).deepCopy());
            }
        }
        long playId = PLAY_IDS.incrementAndGet();
        PLAYS.put(playId, new Play(account, awards));
        JsonObject result = new JsonObject();
        result.addProperty("play_id", playId);
        result.add("awards", awards);
        ok(ex, result);
    }

    /** POST /api/v2/claim?play_id=n: credits the play's awards (type 4 cash, type 5 points) once. */
    public static void claim(HttpExchange ex) throws IOException {
        Play play = PLAYS.get(parseLong(StubServer.query(ex).get("play_id")));
        if (play == null || play.account != account(ex)) {
            fail(ex, 10010, "play does not exist");
            return;
        }
        Account account = play.account;
        synchronized (account) {
            if (play.claimed) {
                fail(ex, 10014, "play already claimed");
                return;
            }
            play.claimed = true;
            for (JsonElement element : play.awards) {
                JsonObject award = element.getAsJsonObject();
                int type = award.get("type").getAsInt();
                if (type == 4) {
                    account.cash = account.cash.add(decimal(award, "content"));
                } else if (type == 5) {
                    account.point += decimal(award, "content").intValue();
                }
            }
            JsonObject result = balance(account);
            result.addProperty("enabled", true);
            ok(ex, result);
        }
    }

    /** GET /api/v1/health on the task server: the whole body is the status. */
    public static void health(HttpExchange ex) throws IOException {
        JsonObject status = new JsonObject();
        status.addProperty("code", OK);
        status.addProperty("timestamp", System.currentTimeMillis());
        StubServer.reply(ex, 200, status.toString());
    }

    /** POST /api/v1/activity/outline/settlement: each play id settled offline is worth 1000 points, once. */
    public static void settlement(HttpExchange ex) throws IOException {
        Account account = account(ex);
        JsonArray accepted = new JsonArray();
        JsonArray playIds = body(ex).getAsJsonArray("play_ids");
        synchronized (account) {
            for (JsonElement id : playIds == null ? new JsonArray() : playIds) {
                if (account.settled.add(id.getAsLong())) {
                    account.point += 1000;
                    accepted.add(id.getAsLong());
                }
            }
        }
        ok(ex, accepted);
    }

    /** GET /api/v1/goods with the stock that is left. */
    public static void goods(HttpExchange ex) throws IOException {
        JsonArray goods = new JsonArray();
        for (JsonElement element : DATA.getAsJsonArray("goods")) {
            JsonObject item = element.getAsJsonObject().deepCopy();
            item.addProperty("stock", stock(item));
            goods.add(item);
        }
        ok(ex, goods);
    }

    /** GET /api/v1/goods/recovery: stock comes back at the next day's start. */
    public static void goodsRecovery(HttpExchange ex) throws IOException {
        JsonObject recovery = new JsonObject();
        recovery.addProperty("recovery_time", today() + 24L * 3600 * 1000);
        ok(ex, recovery);
    }

    /** POST /api/v2/redeem: pays a goods item in points (cost_type 2: in cash); 10013 when out of stock. */
    public static void redeem(HttpExchange ex) throws IOException {
        Account account = account(ex);
        JsonObject body = body(ex);
        JsonObject item = goodsItem(body.has("goods_id") ? body.get("goods_id").getAsInt() : -1);
        if (item == null) {
            fail(ex, 10012, "goods does not exist");
            return;
        }
        boolean inCash = body.has("cost_type") && body.get("cost_type").getAsInt() == 2;
        synchronized (account) {
            synchronized (STOCK) {
                if (stock(item) <= 0) {
                    fail(ex, 10013, "out of stock");
                    return;
                }
                BigDecimal cashPrice = decimal(item, "price");
                int pointPrice = item.get("point_price").getAsInt();
                if (inCash ? account.cash.compareTo(cashPrice) < 0 : account.point < pointPrice) {
                    fail(ex, 10016, "insufficient balance");
                    return;
                }
                if (inCash) {
                    account.cash = account.cash.subtract(cashPrice);
                } else {
                    account.point -= pointPrice;
                }
                STOCK.put(item.get("id").getAsInt(), stock(item) - 1);
            }
            JsonObject record = new JsonObject();
            record.add("goods_id", item.get("id"));
            record.add("goods_name", item.get("name"));
            record.addProperty("cost_type", inCash ? 2 : 1);
            record.addProperty("cost", inCash ? item.get("price").getAsString() : item.get("point_price").getAsString());
            record.add("pay_account", body.get("pay_account"));
            record.addProperty("status", 0);
            record.addProperty("time", System.currentTimeMillis());
            account.redeems.add(record);
            ok(ex, balance(account));
        }
    }

    /** GET /api/v2/redeem/user: the user's redeems, oldest first. */
    public static void redeemRecords(HttpExchange ex) throws IOException {
        Account account = account(ex);
        synchronized (account) {
            ok(ex, account.redeems.deepCopy());
        }
    }

    /** POST /api/v1/consume: takes price in points (price_type 2: in cash) once per order; 10016, 10017. */
    public static void consume(HttpExchange ex) throws IOException {
        Account account = account(ex);
        JsonObject body = body(ex);
        long orderId = body.has("order_id") ? body.get("order_id").getAsLong() : 0;
        boolean inCash = body.has("price_type") && body.get("price_type").getAsInt() == 2;
        BigDecimal price = decimal(body, "price");
        synchronized (account) {
            if (account.orders.contains(orderId)) {
                fail(ex, 10017, "order already consumed");
                return;
            }
            if (inCash ? account.cash.compareTo(price) < 0 : account.point < price.intValue()) {
                fail(ex, 10016, "insufficient balance");
                return;
            }
            if (inCash) {
                account.cash = account.cash.subtract(price);
            } else {
                account.point -= price.intValue();
            }
            account.orders.add(orderId);
        }
        JsonObject order = new JsonObject();
        order.addProperty("order_id", orderId);
        ok(ex, order);
    }

    /** POST /api/v1/feedback: needs some content; the whole body is the status. */
    public static void feedback(HttpExchange ex) throws IOException {
        JsonObject body = body(ex);
        if (!body.has("feedback_content") || body.get("feedback_content").getAsString().isEmpty()) {
            fail(ex, 10002, "feedback_content is empty");
            return;
        }
        JsonObject status = new JsonObject();
        status.addProperty("code", OK);
        status.addProperty("timestamp", System.currentTimeMillis());
        StubServer.reply(ex, 200, status.toString());
    }

    /** POST /api/v1/upload on the uploader server: describes the multipart "file" part, with no envelope. */
    public static void upload(HttpExchange ex) throws IOException {
        Map<String, String> query = StubServer.query(ex);
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            StubServer.reply(ex, 400, "{\"message\":\"multipart body expected\"}");
            return;
        }
        byte[] raw = readAll(ex.getRequestBody());
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        String boundary = "--" + contentType.substring(at + 9).replace("\"", "").trim();
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0 || !part.substring(0, headerEnd).contains("name=\"file\"")) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            byte[] file = part.substring(headerEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            String type = "application/octet-stream";
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-type:")) {
                    type = line.substring(13).trim();
                }
            }
            String md5 = md5(file);
            String bucket = query.getOrDefault("bucket", "default");
            JsonObject info = new JsonObject();
            info.addProperty("url", "http://127.0.0.1:" + StubServer.PORT + "/" + bucket + "/"
                    + query.getOrDefault("dir", "files") + "/" + md5);
            info.addProperty("content_type", type);
            info.addProperty("content_md5", md5);
            info.addProperty("content_length", file.length);
            info.addProperty("bucket", bucket);
            StubServer.reply(ex, 200, info.toString());
            return;
        }
        StubServer.reply(ex, 400, "{\"message\":\"no file part\"}");
    }

    // ---- helpers -----------------------------------------------------------------------------------------------

    private static void ok(HttpExchange ex, JsonElement data) throws IOException {
        reply(ex, OK, data);
    }

    private static void fail(HttpExchange ex, int code, String message) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("timestamp", System.currentTimeMillis());
        body.addProperty("message", message);
        StubServer.reply(ex, 200, body.toString());
    }

    private static void reply(HttpExchange ex, int code, JsonElement data) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("timestamp", System.currentTimeMillis());
        body.add("data", data);
        StubServer.reply(ex, 200, body.toString());
    }

    private static JsonObject device(HttpExchange ex) {
        String device = StubServer.query(ex).get("device");
        if (device == null) {
            return new JsonObject();
        }
        try {
            String json = new String(Base64.getMimeDecoder().decode(device.replace(' ', '+')), StandardCharsets.UTF_8);
            return JsonParser.parseString(json).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static Account account(HttpExchange ex) {
        JsonObject device = device(ex);
        String did = device.has("did") && !device.get("did").isJsonNull() ? device.get("did").getAsString() : "";
        return ACCOUNTS.computeIfAbsent(did, key -> {
            JsonObject start = DATA.getAsJsonObject("new_user");
            Account account = new Account();
            account.point = start.get("point").getAsInt();
            account.cash = decimal(start, "cash");
            return account;
        });
    }

    private static String country(HttpExchange ex) {
        JsonObject device = device(ex);
        return device.has("country") ? device.get("country").getAsString() : "US";
    }

    private static JsonObject rateOf(HttpExchange ex) {
        JsonObject currencies = DATA.getAsJsonObject("currencies");
        JsonObject rate = currencies.getAsJsonObject(country(ex));
        return rate != null ? rate : currencies.getAsJsonObject("US");
    }

    private static JsonObject event(String id) {
        for (JsonElement element : DATA.getAsJsonArray("events")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject goodsItem(int id) {
        for (JsonElement element : DATA.getAsJsonArray("goods")) {
            if (element.getAsJsonObject().get("id").getAsInt() == id) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static int stock(JsonObject item) {
        return STOCK.computeIfAbsent(item.get("id").getAsInt(), id -> item.get("stock").getAsInt());
    }

    private static JsonObject balance(Account account) {
        JsonObject balance = new JsonObject();
        balance.addProperty("coin", 0);
        balance.addProperty("point", account.point);
        balance.addProperty("cash", account.cash.setScale(2, RoundingMode.DOWN).toPlainString());
        return balance;
    }

    private static JsonObject body(HttpExchange ex) throws IOException {
        String text = StubServer.body(ex);
        try {
            return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static BigDecimal decimal(JsonObject object, String key) {
        try {
            return object.has(key) && !object.get(key).isJsonNull() ? new BigDecimal(object.get(key).getAsString()) : BigDecimal.ZERO;
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    private static long parseLong(String text) {
        try {
            return text == null ? -1 : Long.parseLong(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The start of the current day, local time. */
    private static long today() {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream stream = in) {
            stream.transferTo(out);
        }
        return out.toByteArray();
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
