package flow.frame.util.callback;

public final class FuncHelper {

    private FuncHelper() {
    }

    /**
     * func 为 null 时返回 null
     */
    public static <I, O> O call(Func<I, O> func, I input) {
        return func != null ? func.call(input) : null;
    }
}
