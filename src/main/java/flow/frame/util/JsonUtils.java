/*
 * Wraps one shared Gson instance that turns objects into JSON text and back, plus a helper that
 * parses text into an org.json JSONObject. Both parsing paths catch any exception and return null,
 * but only the Gson path logs it.
 */
package flow.frame.util;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.lang.reflect.Type;

/**
 * JSON 解析工具，解析失败时返回 null
 */
public final class JsonUtils {

    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    public static <T> T fromJson(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            AdLog.error(e);
            return null;
        }
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return fromJson(json, (Type) type);
    }

    /**
     * A null JSONObject returns null at once; otherwise it is turned back into text and parsed by
     * Gson.
     */
    public static <T> T fromJson(JSONObject json, Class<T> type) {
        return json != null ? fromJson(json.toString(), type) : null;
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static JSONObject toJsonObject(String json) {
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return null;
        }
    }
}
