/*
 * Single-method callback that takes one object and returns nothing; LazyMap and StateHolder pass
 * their values to it.
 */
package flow.frame.util.callback;

/**
 * 接收一个对象并对其进行处理
 */
public interface ConfigHolder<T> {

    void onCall(T t);
}
