/*
 * Encrypts data with an RSA public key using PKCS#1 v1.5 padding, in chunks of at most 117 bytes
 * whose ciphertexts are concatenated. encryptPhone encrypts a phone number with a fixed
 * Base64-encoded X.509 public key, then Base64-encodes the result and strips newlines.
 */
package com.quavavo.o2o.onkeylogin.mini;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RSAUtil {
    /**
     * Returns null if the key cannot be parsed or any chunk fails to encrypt. Empty input skips
     * the loop and yields an empty array.
     */
    public static byte[] encryptByPublicKey(byte[] data, byte[] publicKey) {

        ByteArrayOutputStream out = null;
        try {
            // 得到公钥
            X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(publicKey);
            KeyFactory kf = KeyFactory.getInstance("RSA");
            PublicKey keyPublic = kf.generatePublic(x509EncodedKeySpec);
            // 加密数据
            Cipher cp = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cp.init(Cipher.ENCRYPT_MODE, keyPublic);
            int inputLen = data.length;
            out = new ByteArrayOutputStream();
            int offSet = 0;
            byte[] cache;
            int i = 0;
            // 对数据分段加密
            while (inputLen - offSet > 0) {
                // For example, 250 bytes encrypt as chunks of 117, 117 and 16, and each ciphertext
                // block is appended in order.
                if (inputLen - offSet > 117) {
                    cache = cp.doFinal(data, offSet, 117);
                } else {
                    cache = cp.doFinal(data, offSet, inputLen - offSet);
                }
                out.write(cache, 0, cache.length);
                i++;
                // The offset is recomputed from the chunk count, giving 0, 117, 234 and so on.
                offSet = i * 117;
            }
            byte[] encryptedData = out.toByteArray();
            return encryptedData;

        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException | InvalidKeySpecException e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static byte[] encryptByPublicKey(byte[] data, String key) {
        return encryptByPublicKey(data, getKey(key));
    }

    /**
     * Base64.decode throws IllegalArgumentException on malformed input, and encryptByPublicKey
     * does not catch it.
     */
    public static byte[] getKey(String key) {
        return Base64.decode(key, Base64.DEFAULT);
    }

    public static String encryptPhone(String phone) {
        // A null or empty phone returns an empty string without encrypting.
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        String key = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCSoYGQy3Tm/2zO3o+skvrTIKD8MHr35pg32sV36rcQg22ls+FtXpxz292Ys4n/DY1o4HMlBjFTzwVAjmK6oWEcRq+k9uVnszZ95IoBnPcj6gG0Lsy8N8WLgjGEpXDMARKKbziKX8XvL3piKda4QsBHf4wr+rb+HaKfYRgk2KLm0wIDAQAB";
        // phone.getBytes() uses the platform default charset. DEFAULT Base64 output contains
        // newlines, so they are removed to give a single-line string.
        String phoneEncryptStr = Base64Util.encode(RSAUtil.encryptByPublicKey(phone.getBytes(), key)).trim().replace("\n", "");
        return phoneEncryptStr;
    }
}
