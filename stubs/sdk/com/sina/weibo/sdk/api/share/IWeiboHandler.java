// Stand-in for the old Weibo SDK (com.sina.weibo.sdk): no registry serves it. Receives the answer to a share request.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse response);
    }
}
