/*
 * Requests one page of message-box entries, 10 per page, for the given show type and the stored
 * city. It sends them as a signed JSON call through QPIManager, and the raw String result goes to
 * the listener.
 */
package com.quavavo.o2o.ui.message;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selsavex.common.qopenengine.ApiResultListener;
import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.common.QPIManager;

import java.util.HashMap;

public class MsgHttpHandler {
    public static void reqMsgList(int page, final int showType, ApiResultListener<String> listener) {
        HashMap<String, Object> params = new HashMap<>(3);
        params.put("app_id", "App-decoration");
        params.put("pageNum", page);
        params.put("pageSize", 10);
        params.put("msg_show_type", showType);
        params.put("city_label", DataManager.getInstance().readCityName());
        params.put("push_version", "5.0.9");
        params.put("push_device_type", 3);

        String userId = DataManager.getInstance().getUserId();
        // A missing user id is sent as an empty string, so the user_id key is always present.
        userId = TextUtils.isEmpty(userId) ? "" : userId;
        params.put("user_id", userId);
        String url = "cs/app/find/msgbox/list";
        QPIManager.callSignService(null, url, JSON.toJSONString(params), listener, String.class, false);
    }
}
