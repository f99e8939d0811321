/*
 * Calls a callback on a value only when the callback is present, so callers can treat a missing
 * configurer as no change.
 */
package flow.frame.util.callback;

public final class ConfigApplier {

    private ConfigApplier() {
    }

    /**
     * holder 为 null 时不执行
     */
    public static <T> void apply(ConfigHolder<T> holder, T t) {
        if (holder != null) {
            holder.onCall(t);
        }
    }
}
