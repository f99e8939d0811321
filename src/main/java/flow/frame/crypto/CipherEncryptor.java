/*
 * Encrypts with AES in CBC mode using a fresh random 16-byte IV for each call. `encrypt` returns
 * the IV followed by the ciphertext, and `decrypt` splits the same layout apart. The key must be
 * 16, 24 or 32 bytes, or cipher init fails.
 */
package flow.frame.crypto;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC 加密，随机 IV 放在密文之前
 */
public class CipherEncryptor implements Encryptor {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    public static class Builder {

        public byte[] key;

        public CipherEncryptor build() {
            return new CipherEncryptor(key);
        }
    }

    private final SecretKeySpec key;

    /**
     * `SecretKeySpec` rejects a null or empty key, so a `Builder` whose key is never set fails in
     * `build`.
     */
    public CipherEncryptor(byte[] key) {
        this.key = new SecretKeySpec(key, "AES");
    }

    @Override
    public byte[] encrypt(byte[] data) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        // A new Cipher per call keeps concurrent calls from sharing cipher state.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(data);
        // `copyOf` pads the IV out to the full length, and the body fills the rest. With PKCS5
        // padding, 20 input bytes give 32 cipher bytes and 48 bytes in total, and empty input
        // gives 16 + 16 = 32 bytes.
        byte[] result = Arrays.copyOf(iv, IV_LENGTH + body.length);
        System.arraycopy(body, 0, result, IV_LENGTH, body.length);
        return result;
    }

    @Override
    public byte[] decrypt(byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The data must hold at least the 16-byte IV. Only the bytes after it are decrypted.
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(data, 0, IV_LENGTH));
        return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
    }
}
