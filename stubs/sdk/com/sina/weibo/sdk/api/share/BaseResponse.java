// Stand-in for the old Weibo SDK (com.sina.weibo.sdk): no registry serves it. The answer to a share request: errCode 0 done, 1 cancelled, 2 failed.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
    public String errMsg;
    public String transaction;
}
