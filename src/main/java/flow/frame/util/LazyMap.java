/*
 * Caches one value per key in a synchronized map and creates each value on its first get, through
 * the loader if one is set and otherwise through the factory. DefaultLazy is a loader that builds
 * the requested class with its no-argument constructor and then passes the instance to an optional
 * initializer. forEach hands every cached value to a consumer.
 */
package flow.frame.util;

import flow.frame.util.callback.ConfigApplier;
import flow.frame.util.callback.ConfigHolder;
import flow.frame.util.callback.Func;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 首次获取时才创建值的映射。键为 key，key 为 null 时以类型为键
 */
public class LazyMap<V, P> {

    /**
     * 按类型与参数创建值
     */
    public interface Lazy<V, P> {
        V create(Class<? extends V> type, P key);
    }

    /**
     * 以类型的无参构造创建实例，再应用初始化
     */
    public static class DefaultLazy<V, P> implements Lazy<V, P> {

        private final ConfigHolder<V> init;

        public DefaultLazy(LazyMap<V, P> map, ConfigHolder<V> init) {
            this.init = init;
        }

        @Override
        public V create(Class<? extends V> type, P key) {
            V value;
            try {
                // Any reflection failure, such as a missing no-argument constructor, is rethrown
                // as an IllegalStateException.
                value = type.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // The initializer runs after construction; when it is null, the instance is returned
            // as built.
            ConfigApplier.apply(init, value);
            return value;
        }
    }

    /**
     * 未设置 loader 时使用，由 key 创建值
     */
    public Func<P, V> factory;

    public Lazy<V, P> loader;

    private final Map<Object, V> values = new LinkedHashMap<>();

    public synchronized V get(Class<? extends V> type, P key) {
        // Keys and types share one map. For example, get(A.class, null) caches under A.class,
        // while get(A.class, "x") caches under "x" and creates a separate value.
        Object cacheKey = key != null ? key : type;
        V value = values.get(cacheKey);
        if (value == null) {
            // Creation happens inside the lock, so concurrent gets for one key create a single
            // value. A null result is stored but still reads as missing, so the next get creates a
            // value again.
            value = loader != null ? loader.create(type, key) : factory.call(key);
            values.put(cacheKey, value);
        }
        return value;
    }

    public void forEach(ConfigHolder<V> consumer) {
        List<V> snapshot;
        synchronized (this) {
            // The consumer iterates a copy taken under the lock. A consumer that calls get and
            // adds values therefore cannot disturb the iteration, and other threads are not
            // blocked while it runs.
            snapshot = new ArrayList<>(values.values());
        }
        for (V value : snapshot) {
            consumer.onCall(value);
        }
    }
}
