/*
 * Unwraps a relay link whose host is the app package: the real target in its scene parameter is
 * dispatched again through HandleUtil.handUri, which starts any activity itself.
 */
package com.quavavo.o2o.controller;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Description: QUAVAVO HOST 自处理接口
 */
public class QUAVAVOHostHandler implements IUriHandler {
    @Override
    public IUriHandler.IUHResult handUrl(Context context, Uri uri, Bundle targetBundle) {
        IUriHandler.IUHResult result = new IUriHandler.IUHResult();
        //scene参数中携带的是实际要跳转的地址，再次分发
        if (context != null && uri != null && "qjdecoration".equals(uri.getScheme()) &&
                "com.selsavex.decoration".equals(uri.getHost())) {
            String scene = uri.getQueryParameter("scene");

            if (!TextUtils.isEmpty(scene)) {
                // The result only reports whether that nested dispatch handled the target; no
                // intent is set here.
                result.handed = HandleUtil.handUri(context, scene, targetBundle);
            }
        }
        return result;
    }
}
