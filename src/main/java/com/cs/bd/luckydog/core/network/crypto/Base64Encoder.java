/*
 * Static wrapper that Base64-encodes bytes by delegating to EncodeUtils.encode.
 */
package com.cs.bd.luckydog.core.network.crypto;

import flow.frame.util.EncodeUtils;

/**
 * Base64 编码，不换行（结果用于请求头与 URL 参数）
 */
public final class Base64Encoder {

    private Base64Encoder() {
    }

    public static String encode(byte[] data) {
        return EncodeUtils.encode(data);
    }
}
