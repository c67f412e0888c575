/*
 * RSA helpers that encrypt request text and decrypt reply text with a Base64 X.509 public key,
 * through the Bouncy Castle provider that the static block registers. Both methods split the data
 * into fixed-size blocks, run each block through doFinal and concatenate the outputs. encrypt
 * returns raw bytes that the caller Base64-encodes, while decrypt takes Base64 input.
 */
package com.selsavex.common.qopenengine;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Security;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * RSA加解密
 */
public class RsaUtil {

    static {
        if (Security.getProvider("BC") == null) { //防止重复添加
            Security.addProvider(new BouncyCastleProvider());
        }
    }

    /**
     * Plaintext is taken as bytes in the platform default charset and cut into 117-byte pieces;
     * for example, 300 bytes are encrypted as 117, 117 and 66 at offsets 0, 117 and 234, and the
     * loop ends when the offset reaches 351.
     */
    public static byte[] encrypt(String msg, String publicKey) throws GeneralSecurityException {
        byte[] publicKeyBytes = Base64.decode(publicKey, Base64.DEFAULT);
        byte[] data = msg.getBytes();
        ByteArrayOutputStream bout = null;
        try {
            X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicKeyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey pubKey = keyFactory.generatePublic(x509KeySpec);
            // The 'BC' provider name resolves only because the static block registered it.
            Cipher cipher = Cipher.getInstance("RSA", "BC");
            cipher.init(Cipher.ENCRYPT_MODE, pubKey);

            int inputLen = data.length;
            bout = new ByteArrayOutputStream();
            int offSet = 0;
            byte[] cache;
            int i = 0;
            // 对数据分段加密
            int MAX_ENCRYPT_BLOCK = 117;
            while (inputLen - offSet > 0) {
                if (inputLen - offSet > MAX_ENCRYPT_BLOCK) {
                    cache = cipher.doFinal(data, offSet, MAX_ENCRYPT_BLOCK);
                } else {
                    cache = cipher.doFinal(data, offSet, inputLen
                            - offSet);
                }
                bout.write(cache, 0, cache.length);
                i++;
                offSet = i * MAX_ENCRYPT_BLOCK;
            }
            byte[] encryptedData = bout.toByteArray();
            return encryptedData;
        } finally {
            IOUtil.safeClose(bout);
        }
    }

    /**
     * Ciphertext is decrypted in 128-byte blocks, so for example 384 decoded bytes are handled as
     * three blocks at offsets 0, 128 and 256. The same public key is used here as for encryption.
     */
    public static byte[] decrypt(String msg, String publicKey) throws GeneralSecurityException {
        byte[] data = Base64.decode(msg, Base64.DEFAULT);
        byte[] publicKeyBytes = Base64.decode(publicKey, Base64.DEFAULT);
        ByteArrayOutputStream bout = null;
        try {
            X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicKeyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey pubKey = keyFactory.generatePublic(x509KeySpec);
            Cipher cipher = Cipher.getInstance("RSA", "BC");
            cipher.init(Cipher.DECRYPT_MODE, pubKey);

            int inputLen = data.length;
            bout = new ByteArrayOutputStream();
            int offSet = 0;
            byte[] cache;
            int i = 0;
            // 对数据分段解密
            int MAX_DECRYPT_BLOCK = 128;
            while (inputLen - offSet > 0) {
                if (inputLen - offSet > MAX_DECRYPT_BLOCK) {
                    cache = cipher.doFinal(data, offSet, MAX_DECRYPT_BLOCK);
                } else {
                    cache = cipher.doFinal(data, offSet, inputLen
                            - offSet);
                }
                bout.write(cache, 0, cache.length);
                i++;
                offSet = i * MAX_DECRYPT_BLOCK;
            }
            byte[] decryptedData = bout.toByteArray();
            return decryptedData;
        } finally {
            IOUtil.safeClose(bout);
        }
    }
}
