/*
 * Pairs a public list meant for reusable objects with a factory. create calls the factory with a
 * null input every time and neither takes from nor adds to the list.
 */
package flow.frame.util;

import flow.frame.util.callback.Func;

import java.util.ArrayList;
import java.util.List;

/**
 * 对象池：cache 中的对象可复用，为空时由工厂创建
 */
public class ObjectPool<T> {

    /**
     * 可放回对象池的对象
     */
    public interface Item {
    }

    public final List<T> cache = new ArrayList<>();

    private final Func<Void, T> factory;

    public ObjectPool(Func<Void, T> factory) {
        this.factory = factory;
    }

    public T create() {
        return factory.call(null);
    }
}
