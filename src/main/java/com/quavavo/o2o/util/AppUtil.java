/*
 * Encrypts a mobile number with AES and returns the ciphertext as Base64 text, on top of the
 * helpers inherited from the common AppUtil.
 */
package com.quavavo.o2o.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AppUtil extends com.quavavo.o2o.common.util.AppUtil {

    /**
     * Uses CBC mode with PKCS5 padding and a fixed 16-byte IV and key; NO_WRAP keeps the Base64
     * result on one line with no trailing newline.
     */
    public static String encryptMobile(String mobile){
        String initVector = "A-16-Byte-String";
        try {
            IvParameterSpec iv = new IvParameterSpec(initVector.getBytes("utf-8"));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            SecretKeySpec skeySpec = new SecretKeySpec("PLACEHOLDER_KEY!".getBytes("utf-8"), "AES");

            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
            byte[] encrypted = cipher.doFinal(mobile.getBytes());
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);

        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure, a null mobile included, hands back the input unchanged, so callers get
            // plaintext rather than an exception.
            return mobile;
        }
    }
}
