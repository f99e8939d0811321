/*
 * Byte-array encryption contract. `CipherEncryptor` implements it with AES/CBC and a prepended IV.
 */
package flow.frame.crypto;

/**
 * 对称加解密
 */
public interface Encryptor {

    byte[] encrypt(byte[] data) throws Exception;

    byte[] decrypt(byte[] data) throws Exception;
}
