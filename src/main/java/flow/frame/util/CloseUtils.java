/*
 * Closes any Closeable while swallowing null and close failures.
 */
package flow.frame.util;

import java.io.Closeable;

public final class CloseUtils {

    private CloseUtils() {
    }

    /**
     * 安静关闭，忽略 null 与异常
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                // Failures are only logged when `AdLog` is enabled, and the caller never sees
                // them.
                AdLog.error(e);
            }
        }
    }
}
