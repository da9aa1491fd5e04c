// Part of the stand-in backend server for this project: the field crypto the app expects
// (AES/ECB/PKCS5Padding with a shared key, standard Base64, lower-case hex MD5), written from the brief.
package stubs.backend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** AES and MD5 helpers matching the app's AesUtil / Md5Util. */
final class Crypto {
    private Crypto() {
    }

    private static SecretKeySpec key() {
        String k = System.getProperty("kaizouba.aesKey", "kaizouba-aes-key");
        return new SecretKeySpec(k.getBytes(StandardCharsets.UTF_8), "AES");
    }

    /** AES-encrypts the UTF-8 bytes of plain; returns standard Base64. */
    static String encrypt(String plain) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, key());
            return Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException("encrypt failed", e);
        }
    }

    /** Reverse of encrypt; null when the text is not a valid cipher text. */
    static String decrypt(String cipherText) {
        if (cipherText == null || cipherText.isEmpty()) return null;
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, key());
            return new String(c.doFinal(Base64.getDecoder().decode(cipherText.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** encrypt(base64(utf8(text))): what the app's decryptAndDecodeBase64 undoes. */
    static String encryptBase64(String text) {
        return encrypt(Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** Lower-case hex MD5 of the UTF-8 bytes. */
    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
