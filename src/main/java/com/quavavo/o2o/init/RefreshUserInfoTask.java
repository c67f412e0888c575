/*
 * Refreshes the logged-in user's profile. Using the stored user id, it calls the encrypted
 * "user/getUserInfo" service synchronously and parses the result into UserInfo. It then writes the
 * avatar URL, nickname and login name into DataManager and Settings before sending a local
 * "userinfo_loaded" broadcast. Without a stored id it returns at once. A non-success result or a
 * statusCode other than 200 writes nothing and sends nothing, and every Throwable, including parse
 * failures, is caught and logged.
 */
package com.quavavo.o2o.init;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.selsavex.common.qopenengine.QOpenResult;
import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.common.QOPENService;
import com.quavavo.o2o.common.Settings;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.model.UserInfo;
import com.quavavo.o2o.service.BackgroundTaskService;

import java.util.HashMap;

import org.json.JSONObject;

public class RefreshUserInfoTask implements BackgroundTaskService.BTSRunnable {

    @Override
    public void run(Context context, Bundle args) {
        JSONObject params = new JSONObject();
        try {
            DataManager dataManager = DataManager.getInstance();
            String userId = dataManager.readTempData("id");
            // No stored id means no logged-in user, so no request is made.
            if (TextUtils.isEmpty(userId)) {
                Log.e("Me", "userId is null.");
                return;
            }
            params.put("id", userId);
            QOpenResult ret = QOPENService.callEncryptedServiceSync(
                    "user/getUserInfo", params.toString(), null);

            if (ret.success()) {
                JSONObject msg_encrypted_obj = ret.rawJsonObject.getJSONObject("msg_encrypted");
                // The statusCode inside the decrypted payload is checked separately from the
                // transport-level ret.success().
                if (msg_encrypted_obj.getInt("statusCode") == 200) {
                    //获取数据结果
                    JSONObject JSONObj = msg_encrypted_obj.getJSONObject("result");
                    UserInfo userInfo = JSON.parseObject(JSONObj.toString(), UserInfo.class);

                    String oriFaceImg = dataManager.readTempData("face_image");
                    // The avatar URL is saved only when it is non-blank and differs from the
                    // stored face_image, so an unchanged avatar causes no write.
                    if (TextUtils.isEmpty(userInfo.getAbsolute_face_image_url()) == false
                            && (userInfo.getAbsolute_face_image_url().trim().length() > 0)
                            && userInfo.getAbsolute_face_image_url() != null
                            && userInfo.getAbsolute_face_image_url() != ""
                            && false == userInfo.getAbsolute_face_image_url().equals(oriFaceImg)) {
                        HashMap<String, String> usrHashMap = new HashMap<String, String>();
                        usrHashMap.put("face_image", userInfo.getAbsolute_face_image_url());
                        dataManager.saveTempData(usrHashMap);
                    }

                    // A null or whitespace-only nickname is stored as an empty string under
                    // "savedNickName".
                    if (userInfo.getNick_name() != null && userInfo.getNick_name().trim().length() > 0) {
                        dataManager.saveTempUnSigned("savedNickName", userInfo.getNick_name());
                    } else {
                        dataManager.saveTempUnSigned("savedNickName", "");
                    }

                    // Settings receives the raw nickname, which may be null or blank, unlike
                    // "savedNickName" above.
                    Settings.save("NICK_NAME", userInfo.getNick_name());
                    Settings.save("LOGIN_NAME", userInfo.getLogin_name());
                    //发送广播通知
                    LocalBroadcastManager.getInstance(context).sendBroadcast(
                            new Intent("com.selsavex.decoration.bd.userinfo_loaded"));
                }
            }
        } catch (Throwable e) {
            Log.e("ME", "" + e.getMessage(), e);
        }
    }
}
