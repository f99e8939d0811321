/*
 * Byte-array encoding that delegates entirely to `EncodeUtils.encode`.
 */
package flow.frame.util;

public final class ByteUtils {

    private ByteUtils() {
    }

    public static String encode(byte[] data) {
        return EncodeUtils.encode(data);
    }
}
