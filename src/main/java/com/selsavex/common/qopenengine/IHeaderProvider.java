package com.selsavex.common.qopenengine;

import java.util.Map;

/**
 * Headers can differ per request because the target URL is passed in.
 */
public interface IHeaderProvider {
    /**
     * 即将发送一个请求,并指定url,返回要添加到HTTP HEADER的键值对.
     * @return 返回的结果将会添加到请求的HTTP HEADER<br/>如果返回null,表示不添加任何键值对到http header
     */
    Map<String,String> getHeaders(String url);
}
