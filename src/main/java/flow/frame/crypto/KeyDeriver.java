/*
 * Derives raw key bytes from a password and salt using a `SecretKeyFactory` algorithm, by default
 * PBKDF2 with HMAC-SHA1. `Builder` holds the defaults, and the constructor takes all five values
 * explicitly. Each `derive` call recomputes the key.
 */
package flow.frame.crypto;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * 由口令与盐派生密钥（PBKDF2）
 */
public class KeyDeriver {

    public static class Builder {

        public String password;
        public String algorithm = "PBKDF2WithHmacSHA1";
        public byte[] secureSalt;
        /**
         * Each doubling of the iteration count roughly doubles derivation time.
         */
        public int iterationCount = 1000;
        /**
         * 密钥位数
         */
        public int keyLength = 128;

        public Builder(String password) {
            this.password = password;
        }
    }

    private final String password;
    private final String algorithm;
    private final byte[] salt;
    private final int iterationCount;
    private final int keyLength;

    public KeyDeriver(String password, String algorithm, byte[] salt, int iterationCount, int keyLength) {
        this.password = password;
        this.algorithm = algorithm;
        this.salt = salt;
        this.iterationCount = iterationCount;
        this.keyLength = keyLength;
    }

    public byte[] derive() {
        try {
            // The key length is in bits, so the default 128 yields 16 encoded bytes, a valid AES
            // key for `CipherEncryptor`.
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, iterationCount, keyLength);
            return SecretKeyFactory.getInstance(algorithm).generateSecret(spec).getEncoded();
        } catch (Exception e) {
            // Any failure, including a null password or an unknown algorithm name, surfaces as an
            // unchecked `IllegalStateException` wrapping the cause.
            throw new IllegalStateException(e);
        }
    }
}
