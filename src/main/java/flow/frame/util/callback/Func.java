/*
 * Single-method function from one input to one output, used as the factory in LazyMap and
 * ObjectPool.
 */
package flow.frame.util.callback;

/**
 * 单参数函数
 */
public interface Func<I, O> {

    O call(I input);
}
