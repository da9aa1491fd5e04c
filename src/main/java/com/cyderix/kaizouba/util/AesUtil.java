package com.cyderix.kaizouba.util;

import android.text.TextUtils;
import android.util.Base64;

import com.cyderix.kaizouba.config.ApiConfig;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding 加解密，密钥为 ApiConfig.aesKey。
 * Null or empty input is returned unchanged.
 */
public class AesUtil {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /**
     * Base64 (NO_WRAP) of the cipher text of the UTF-8 plain text, or "" when encryption fails.
     */
    public static String encrypt(String plain) {
        if (TextUtils.isEmpty(plain)) {
            return plain;
        }
        try {
            byte[] encrypted = cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Reverses encrypt; returns "" when the input can't be decrypted.
     */
    public static String decrypt(String encrypted) {
        if (TextUtils.isEmpty(encrypted)) {
            return encrypted;
        }
        try {
            byte[] decrypted = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(encrypted, Base64.NO_WRAP));
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Decrypts, then reads the plain text as Base64 of UTF-8 text; "" when either step fails.
     */
    public static String decryptAndDecodeBase64(String encrypted) {
        if (TextUtils.isEmpty(encrypted)) {
            return encrypted;
        }
        String plain = decrypt(encrypted);
        try {
            return new String(Base64.decode(plain, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        SecretKeySpec key = new SecretKeySpec(ApiConfig.aesKey.getBytes(StandardCharsets.UTF_8), "AES");
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, key);
        return cipher;
    }
}
