/*
 * Loads the mobile-number validation regex from the "sys/mobile/regex" signed service, installs it
 * in DataManager and also caches it unsigned under "mobile_regex". When the call fails, its
 * payload cannot be parsed or any exception occurs, it falls back to the cached value, or to a
 * built-in pattern if nothing is cached. The same fallback block appears in three places, and
 * changes to it must be kept in step.
 */
package com.quavavo.o2o.init;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.selsavex.common.qopenengine.QOpenResult;
import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.common.QOPENService;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.model.ErrorCode;
import com.quavavo.o2o.service.BackgroundTaskService;

import org.json.JSONObject;

public class LoadMobileCheckRegTask implements BackgroundTaskService.BTSRunnable {

    @Override
    public void run(Context context, Bundle args) {
        DataManager dataManager = DataManager.getInstance();
        try {
            QOpenResult ret = QOPENService.callSignServiceSync(
                    "sys/mobile/regex", "{}", null);
            if (ret.success()) {
                try {
                    JSONObject result = ret.rawJsonObject.getJSONObject("msg_plaintext");
                    if (result == null) return;
                    String mobile_regex = result.getString("result");
                    // An empty result returns without running the fallback, so DataManager keeps
                    // whatever regex it already held.
                    if (TextUtils.isEmpty(mobile_regex)) return;
                    Log.d("RA", "" + mobile_regex);
                    dataManager.setMobileRegex(mobile_regex);
                    dataManager.saveTempUnSigned("mobile_regex", mobile_regex);
                } catch (Throwable e) {
                    Log.e("BootHandler", e.getMessage(), e);
                    //获取缓存信息
                    String tmpMobileRegex = dataManager.readTempUnsignedData("mobile_regex");
                    if (TextUtils.isEmpty(tmpMobileRegex)) {
                        // The built-in pattern is used only when no earlier successful run has
                        // cached a regex.
                        dataManager.setMobileRegex("^((13[0-9])|(15[^4,\\D])|(18[0-9])|(14[5|7])|(17[[^1-4],\\D]))\\d{8}$");
                    } else {
                        //设置缓存信息
                        dataManager.setMobileRegex(tmpMobileRegex);
                    }
                }
            } else {
                ErrorCode ec = new ErrorCode();
                ec.setErrorCode(ret.responseCode);
                ec.setErrorDesc(ret.responseDescription);

                //获取缓存信息
                String tmpMobileRegex = dataManager.readTempUnsignedData("mobile_regex");
                if (TextUtils.isEmpty(tmpMobileRegex)) {
                    dataManager.setMobileRegex("^((13[0-9])|(15[^4,\\D])|(18[0-9])|(14[5|7])|(17[[^1-4],\\D]))\\d{8}$");
                } else {
                    //设置缓存信息
                    dataManager.setMobileRegex(tmpMobileRegex);
                }
            }
        } catch (Exception e) {
            //获取缓存信息
            String tmpMobileRegex = dataManager.readTempUnsignedData("mobile_regex");
            // The outer catch covers exceptions from the service call itself and from the error
            // branch, and applies the same fallback.
            if (TextUtils.isEmpty(tmpMobileRegex)) {
                dataManager.setMobileRegex("^((13[0-9])|(15[^4,\\D])|(18[0-9])|(14[5|7])|(17[[^1-4],\\D]))\\d{8}$");
            } else {
                //设置缓存信息
                dataManager.setMobileRegex(tmpMobileRegex);
            }
            Log.e("RegisterAct", e.getMessage(), e);
        }
    }
}
