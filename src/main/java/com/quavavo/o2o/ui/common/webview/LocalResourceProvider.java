/*
 * Reads two bundled JavaScript files from the app's assets through a helper that returns an empty
 * string instead of throwing.
 */
package com.quavavo.o2o.ui.common.webview;

import android.content.Context;
import android.content.res.AssetManager;

import com.quavavo.o2o.util.StreamUtil;

import java.io.InputStream;

public class LocalResourceProvider {

    public static void init(Context context){
        loadAssetsString(context.getResources().getAssets(), "quavavo/domhelp.js");
        loadAssetsString(context.getResources().getAssets(), "quavavo/timing.js");
    }

    /**
     * 读取assets中的文本文件，失败时返回空字符串
     */
    private static String loadAssetsString(AssetManager assetManager, String filename){
        InputStream inStream = null;
        // Any failure, including a missing asset, is printed and yields an empty string, and the
        // stream is closed in finally either way; bytes are decoded with the platform default
        // charset.
        try {
            inStream = assetManager.open(filename);
            return new String(StreamUtil.readAll(inStream));
        } catch (Exception e){
            e.printStackTrace();
            return "";
        } finally {
            StreamUtil.safeClose(inStream);
        }
    }
}
