/*
 * Stores every value as a string in a private SharedPreferences file. put turns the value into
 * text with String.valueOf and, when an encryptor is set, encrypts its UTF-8 bytes and stores them
 * as Base64; get reverses those steps. The typed getters and putters, string sets (kept as a JSON
 * array) and flags all go through these two methods, so they all share the encryption. child and
 * getCommonStore open new stores that start with a null encryptor.
 */
package flow.frame.util;

import android.content.Context;
import android.content.SharedPreferences;

import flow.frame.crypto.Encryptor;

import org.json.JSONArray;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

/**
 * 基于 SharedPreferences 的键值存储。设置了 {@link #encryptor} 时，值以加密后的 Base64 文本保存
 */
public class KeyValueStore {

    private final Context context;
    private final String name;
    private final SharedPreferences preferences;

    /**
     * Once this is set, get decrypts whatever is stored, so entries written while it was null are
     * also read through the decrypt path.
     */
    public Encryptor encryptor;

    public KeyValueStore(Context context, String name) {
        this.context = context;
        this.name = name;
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * 名为 "父名-子名" 的独立存储
     */
    public KeyValueStore child(String childName) {
        return new KeyValueStore(context, name + "-" + childName);
    }

    /**
     * 同一文件上的不加密存储
     */
    public KeyValueStore getCommonStore() {
        // Uses the same preferences file but has its own null encryptor. It therefore returns
        // stored text unchanged, including ciphertext that an encrypting store wrote.
        return new KeyValueStore(context, name);
    }

    /**
     * 不存在或无法解密时返回 null
     */
    public String get(String key) {
        // A missing key gives null before any decoding is tried.
        String raw = preferences.getString(key, null);
        if (raw == null || encryptor == null) {
            return raw;
        }
        try {
            return new String(encryptor.decrypt(EncodeUtils.decode(raw)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            AdLog.error(e);
            return null;
        }
    }

    public KeyValueStore put(String key, Object value) {
        // A null value becomes a null string, and putString with null removes the key.
        String text = value != null ? String.valueOf(value) : null;
        if (text != null && encryptor != null) {
            try {
                text = EncodeUtils.encode(encryptor.encrypt(text.getBytes(StandardCharsets.UTF_8)));
            } catch (Exception e) {
                // Unlike get, an encryption failure is rethrown unchecked, so nothing is written
                // and a value is never stored in plain text while an encryptor is set.
                throw new IllegalStateException(e);
            }
        }
        // apply updates memory at once and disk later, so a get right after this sees the new
        // value.
        preferences.edit().putString(key, text).apply();
        return this;
    }

    public String getString(String key) {
        return get(key);
    }

    public KeyValueStore putString(String key, String value) {
        return put(key, value);
    }

    public long getLong(String key) {
        // putLong(k, 42) stores the text 42, which is parsed back here; 0 is passed to
        // ArrayUtils.parseLong as the default.
        return ArrayUtils.parseLong(get(key), 0L);
    }

    public KeyValueStore putLong(String key, long value) {
        return put(key, value);
    }

    public int getInt(String key, int def) {
        return ArrayUtils.parseInt(get(key), def);
    }

    public KeyValueStore putInt(String key, int value) {
        return put(key, value);
    }

    public Set<String> getStringSet(String key) {
        String json = get(key);
        // A missing key gives null. A value that cannot be parsed gives the elements read before
        // the failure, which may be an empty set.
        if (json == null) {
            return null;
        }
        Set<String> set = new HashSet<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                set.add(array.getString(i));
            }
        } catch (Exception e) {
            AdLog.error(e);
        }
        return set;
    }

    public KeyValueStore putStringSet(String key, Set<String> values) {
        // A set is stored as JSON array text, such as ["a","b"], in the set's iteration order; a
        // null set removes the key.
        return put(key, values != null ? new JSONArray(values).toString() : null);
    }

    /**
     * 标记在被清除前一直存在
     */
    public boolean hasFlag(String key) {
        // Only the exact text false counts as cleared, so a missing key or an undecryptable value
        // (both read as null) counts as set.
        return !"false".equals(get(key));
    }

    public void clearFlag(String key) {
        // String.valueOf(false) is the text false, which is what hasFlag compares against.
        put(key, false);
    }
}
