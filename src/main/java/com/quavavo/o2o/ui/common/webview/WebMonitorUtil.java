/*
 * Static hooks for page-load start, finish and error, each taking the URL; all three bodies are
 * empty, so calls have no effect.
 */
package com.quavavo.o2o.ui.common.webview;

public class WebMonitorUtil {

    public static void logStarted(String url){
        // 不处理：开始加载网页
    }

    public static void logFinished(String url){
        // 不处理：网页加载完毕
    }

    public static void logError(String url){
        // 不处理：网页加载失败
    }
}
