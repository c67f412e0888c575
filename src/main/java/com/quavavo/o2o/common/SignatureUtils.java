/*
 * Builds a request signature by joining app, device and visitor fields with any extra texts,
 * reversing the whole string and hashing it with MD5Util.
 */
package com.quavavo.o2o.common;

import android.os.Build;
import android.text.TextUtils;

import com.quavavo.o2o.JiaApplication;
import com.quavavo.o2o.common.util.MD5Util;
import com.quavavo.o2o.onkeylogin.api.ServerConfig;

public class SignatureUtils {

    public static String getSignatureStrText(String... text) {

        String appId = ServerConfig.getInstance().getAppId();
        String appKey = ServerConfig.getInstance().getAppKey();
        String version = ServerConfig.getInstance().getVersionName();
        String clientId = ServerConfig.getInstance().getClientId();
        String deviceId = ServerConfig.getInstance().getDeviceId();
        String brand = Build.BRAND + " " + Build.MODEL;
        String packageName = JiaApplication.getInstance().getPackageName();
        String visitorId;
        if(!TextUtils.isEmpty(ServerConfig.getInstance().getVisitorId())) {
            visitorId = ServerConfig.getInstance().getVisitorId();
        } else {
            visitorId = "";
        }

        // The order of the appends is part of the signature, and changing it changes the hash; a
        // null field is appended as the text "null".
        StringBuffer sb = new StringBuffer();
        sb.append(appId);
        sb.append(appKey);
        sb.append(version);
        sb.append(clientId);
        sb.append(deviceId);
        sb.append(brand);
        sb.append(packageName);
        sb.append("Android");
        sb.append(visitorId);

        for (String s1 : text) {
            sb.append(s1);
        }

        // Characters are reversed before hashing, so a joined "abc" is hashed as "cba".
        return MD5Util.getMD5String(sb.reverse().toString());
    }
}
