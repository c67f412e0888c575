// Stand-in for the old Weibo SDK (com.sina.weibo.sdk): no registry serves it. A failed call.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
    public WeiboException(String message) {
        super(message);
    }
}
