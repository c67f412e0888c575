/*
 * Encrypts and decrypts text with AES in ECB mode using PKCS5 padding; exceptions are caught and
 * never reach the caller.
 */
package com.quavavo.o2o.common.util;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES of stored values: the key text's UTF-8 bytes, zero-padded or cut to 16 bytes; Base64 text
 * out. Empty input, or what can't be decrypted with the key, gives "".
 */
public class AESUtil {

    /**
     * Example: a value encrypted with key "abc" decrypts only with a key whose first 16 UTF-8
     * bytes, after padding, are the same.
     */
    public static String encrypt(String value, String key) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        try {
            Cipher cipher = cipher(Cipher.ENCRYPT_MODE, key);
            return Base64.encodeToString(cipher.doFinal(value.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    public static String decrypt(String encrypted, String key) {
        if (TextUtils.isEmpty(encrypted)) {
            return "";
        }
        try {
            Cipher cipher = cipher(Cipher.DECRYPT_MODE, key);
            // Malformed Base64, a wrong key or bad padding all throw inside the try, and the
            // caller gets "".
            return new String(cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        // Only the first 16 bytes count, so two keys that share them act as the same key; shorter
        // keys get zero bytes appended.
        byte[] raw = Arrays.copyOf((key == null ? "" : key).getBytes(StandardCharsets.UTF_8), 16);
        // ECB takes no IV, so the key alone is enough to decrypt.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(raw, "AES"));
        return cipher;
    }
}
