/*
 * Produces the lowercase hexadecimal MD5 digest of a string's UTF-8 bytes; both public methods
 * lead to the private encoder.
 */
package com.quavavo.o2o.common.util;

import java.security.MessageDigest;

/**
 * @desc 签名MD5工具类.
 */

public class MD5Util {


    public static String encode(String source){
        return encode(source,"UTF-8");
    }

    private static String encode(String source,String code){
        try {
            // 获得MD5摘要算法的MessageDigest对象
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            messageDigest.update(source.getBytes(code));
            byte[] result = messageDigest.digest();
            StringBuilder stringBuilder = new StringBuilder();
            for (byte b : result) {
                // Masking maps a byte to 0–255 and a lone hex digit gets a leading zero, so each
                // of the 16 bytes gives two characters: 10 becomes "0a", -1 becomes "ff".
                int i = b & 0xff;
                if (Integer.toHexString(i).length() == 1) {
                    stringBuilder.append("0").append(Integer.toHexString(i));
                } else {
                    stringBuilder.append(Integer.toHexString(i));
                }
            }
            return stringBuilder.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        // Any failure, including a null source, prints the trace and returns an empty string.
        return "";
    }

    public static String getMD5String(String str)
    {
        return encode(str);
    }
}
