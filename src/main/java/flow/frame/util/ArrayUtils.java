/*
 * Static helpers for arrays, lists and maps that treat null containers as empty and out-of-range
 * indexes as null. Also string-to-number parsers that trim input and return a fallback instead of
 * throwing. Parse failures covered include a null string, since the resulting
 * `NullPointerException` is caught too. `sort` and `filter` accept a caller-supplied predicate.
 */
package flow.frame.util;

import flow.frame.util.callback.Func;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 数组、集合与数值解析工具，对 null 与越界安全
 */
public final class ArrayUtils {

    public interface Filter<T> {
        boolean accept(T t);
    }

    private ArrayUtils() {
    }

    public static int length(Object[] array) {
        return array != null ? array.length : 0;
    }

    public static int size(Collection<?> collection) {
        return collection != null ? collection.size() : 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return size(collection) == 0;
    }

    public static boolean isEmpty(Object[] array) {
        return length(array) == 0;
    }

    public static boolean isEmpty(int[] array) {
        return array == null || array.length == 0;
    }

    public static <T> T get(List<T> list, int index) {
        // Example: index 3 on a list of size 3 returns null instead of throwing.
        return index >= 0 && index < size(list) ? list.get(index) : null;
    }

    public static <T> T get(T[] array, int index) {
        return index >= 0 && index < length(array) ? array[index] : null;
    }

    public static <T> T getFirst(List<T> list) {
        return get(list, 0);
    }

    public static <K, V> V getValue(Map<K, V> map, K key) {
        return map != null ? map.get(key) : null;
    }

    /**
     * Both a missing index and a null element give "".
     */
    public static String getOrEmpty(String[] array, int index) {
        String value = get(array, index);
        return value != null ? value : "";
    }

    /**
     * 没有可覆盖的调试配置，始终返回默认值
     */
    public static int getInt(String key, int def) {
        // The key is ignored.
        return def;
    }

    public static int parseInt(String value) {
        return parseInt(value, 0);
    }

    public static int parseInt(String value, int def) {
        try {
            // Surrounding whitespace is trimmed, so " 42 " gives 42, while "4.2" and values
            // outside the int range give the default.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static long parseLong(String value, long def) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * 解析失败返回 null
     */
    public static Long toLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 解析失败返回 -1
     */
    public static int toInt(String value) {
        // A parsed "-1" and a failure both return -1.
        return parseInt(value, -1);
    }

    /**
     * 解析失败返回 0
     */
    public static double toDouble(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static int[] toIntArray(String[] values) {
        // A null array gives an empty result, and each unparseable element becomes 0.
        int[] result = new int[length(values)];
        for (int i = 0; i < result.length; i++) {
            result[i] = parseInt(values[i]);
        }
        return result;
    }

    /**
     * 稳定排序，key 为 TRUE 的元素排在前面
     */
    public static <T> void sort(List<T> list, final Func<T, Boolean> key) {
        if (list == null) {
            return;
        }
        Collections.sort(list, new Comparator<T>() {
            @Override
            public int compare(T a, T b) {
                // Comparing b's key before a's puts TRUE first, and a null key counts as false.
                // `Collections.sort` is stable, so [x:false, y:true, z:true] becomes [y, z, x].
                return Boolean.compare(Boolean.TRUE.equals(key.call(b)), Boolean.TRUE.equals(key.call(a)));
            }
        });
    }

    public static <T> List<T> filter(List<T> list, Filter<T> filter) {
        // The result is always a new list, empty when the input is null.
        List<T> result = new ArrayList<>();
        for (int i = 0; i < size(list); i++) {
            if (filter.accept(list.get(i))) {
                result.add(list.get(i));
            }
        }
        return result;
    }
}
