/*
 * Clears or measures web content state. clearCache removes all cookies and Web Storage data and
 * then deletes the app_webview folder under the cache directory, while getCacheSize totals the
 * bytes in that same folder. Both walk the folder tree recursively.
 */
package com.quavavo.o2o.ui.common.webview;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebStorage;

import java.io.File;

public class WebViewCacheManager {
    public static void clearCache(Context context){
        CookieManager.getInstance().removeAllCookie();
        WebStorage.getInstance().deleteAllData();
        File webViewFile = new File(context.getCacheDir(), "app_webview");
        delete(webViewFile);
    }

    private static void delete(File webViewFile){
        // Children are deleted first because File.delete fails on a non-empty directory; a missing
        // path does nothing.
        if (webViewFile.exists()){
            if (webViewFile.isDirectory()) {
                for (File file : webViewFile.listFiles()) {
                    delete(file);
                }
            }
            webViewFile.delete();
        }
    }

    public static long getCacheSize(Context context){
        File webViewPath = new File(context.getCacheDir(), "app_webview");
        return sizeFile(webViewPath);
    }

    private static long sizeFile(File webViewPath) {
        // A missing path counts as 0, and a directory's size is the sum of its files' lengths, so
        // directory entries themselves add nothing.
        if (!webViewPath.exists()) return 0;
        if (webViewPath.isDirectory()){
            long total = 0;
            File[] files = webViewPath.listFiles();
            for (File file : files) {
                total += sizeFile(file);
            }
            return total;
        } else {
            return webViewPath.length();
        }
    }
}
