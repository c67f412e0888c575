/*
 * Lets a web page's file input open a system picker through the given fragment. onShowFileChooser
 * keeps the WebView's callback and starts the picker. The host must pass its onActivityResult
 * here, which hands the parsed Uris to that callback and clears it.
 */
package com.quavavo.o2o.ui.common.webview;

import android.content.ActivityNotFoundException;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

/**
 * 支持网页中 &lt;input type="file"&gt; 选择文件：打开系统选择器，结果由宿主的 onActivityResult 转回
 */
public class FileWebChromeClient extends QJWebChromeClient {
    public static final int REQUEST_FILE_CHOOSER = 0x0F11;

    private final Fragment fragment;
    private ValueCallback<Uri[]> filePathCallback;

    public FileWebChromeClient(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // An earlier callback that is still unanswered gets null first, because each WebView
        // callback must be answered once.
        if (this.filePathCallback != null) {
            this.filePathCallback.onReceiveValue(null);
        }
        this.filePathCallback = filePathCallback;
        try {
            fragment.startActivityForResult(fileChooserParams.createIntent(), REQUEST_FILE_CHOOSER);
        } catch (ActivityNotFoundException e) {
            this.filePathCallback = null;
            filePathCallback.onReceiveValue(null);
        }
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        if (requestCode != REQUEST_FILE_CHOOSER || filePathCallback == null) return;
        // parseResult yields null when the picker was cancelled.
        filePathCallback.onReceiveValue(FileChooserParams.parseResult(resultCode, data));
        filePathCallback = null;
    }
}
