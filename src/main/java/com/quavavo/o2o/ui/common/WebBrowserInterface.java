/*
 * Back navigation the page hosting the web view must offer, plain or to a URL or Uri.
 */
package com.quavavo.o2o.ui.common;

import android.net.Uri;

/**
 * 承载WebBrowserFragment的页面需要实现的返回接口
 */
public interface WebBrowserInterface {
    void back();

    void back(String url);

    boolean showBack();

    void backToUri(Uri uri);
}
