// Stand-in for the QQ open SDK (com.tencent.connect.UnionInfo): no registry serves it. The union id
// of a signed-in user is derived from the openid the token holds (the same user gets the same id),
// and goes to the listener with the outcome Tencent.setResult chose.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class UnionInfo {
    private final QQToken token;

    public UnionInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUnionId(IUiListener listener) {
        Tencent.deliver(listener, new Tencent.Completion() {
            @Override
            public Object complete() throws JSONException {
                String unionId = "UID_" + UUID.nameUUIDFromBytes(String.valueOf(token.getOpenId()).getBytes())
                        .toString().replace("-", "").toUpperCase();
                return new JSONObject().put("client_id", token.getAppId()).put("openid", token.getOpenId())
                        .put("unionid", unionId);
            }
        });
    }
}
