/*
 * Signs row text with HMAC under a fixed secret and returns the result as Base64, for use as a
 * ConfigBundle signer.
 */
package com.cs.bd.luckydog.core.db;

import com.cs.bd.luckydog.core.network.crypto.Base64Encoder;
import com.cs.bd.luckydog.core.network.crypto.HmacSigner;

/**
 * 以密钥对数据行签名：Base64(HmacSHA256(密钥, 内容))
 */
public final class SecureKey implements ConfigBundle.ConfigBundleOptions {

    private final String secret;

    public SecureKey(String secret) {
        this.secret = secret;
    }

    @Override
    public String sign(String content) {
        // The same secret and content always give the same signature text, so a stored signature
        // can be checked by signing again.
        return Base64Encoder.encode(HmacSigner.sign(secret, content));
    }
}
