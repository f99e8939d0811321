/*
 * Computes HmacSHA256 over data's UTF-8 bytes, keyed by key's UTF-8 bytes, and returns the raw
 * 32-byte tag; a new Mac per call shares no state, and any failure, null arguments included,
 * becomes an IllegalStateException.
 */
package com.cs.bd.luckydog.core.network.crypto;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求签名：以密钥对内容做 HmacSHA256
 */
public final class HmacSigner {

    private static final String ALGORITHM = "HmacSHA256";

    private HmacSigner() {
    }

    public static byte[] sign(String key, String data) {
        try {
            Mac mac = Mac.getInstance(ALGORITHM);
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), ALGORITHM));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
