/*
 * Sends a third-party sign-in result to the backend and acts on the account it returns. validate
 * wraps the platform user data with fixed client fields, keeps a copy of the request in a shared
 * static buffer, and posts it through Service.encodeservice. The returned mobile_status picks the
 * next step: either open a web page keyed by the account id, or save the session, notify other
 * screens and finish signing in. When finish is true, the activity is closed after either callback
 * and after a failure to build the request.
 */
package com.selsavex.plugin.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.selsavex.decoration.R;
import com.quavavo.o2o.common.Constants;
import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.common.JiaChannel;
import com.quavavo.o2o.common.QPIManager;
import com.quavavo.o2o.common.Toaster;
import com.quavavo.o2o.common.UrlProvider;
import com.quavavo.o2o.listener.DefaultListener;
import com.quavavo.o2o.model.ErrorCode;
import com.quavavo.o2o.model.LoginInfo;
import com.quavavo.o2o.onkeylogin.UserManager;
import com.quavavo.o2o.thread.parent.Service;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SignInService {
    public String QQ = "QQ";
    public String Weixin = "Weixin";
    public String SINA = "Sina";

    /**
     * platform's toString must yield JSON object text; anything else throws before the request is
     * sent, and the outer catch only prints the trace and closes the activity when finish is set.
     */
    public void validate(final Activity ctx, final DataManager dataManager, Object platform, String type, final boolean finish) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("app_id", 800);
            jo.put("td_user", new JSONObject(platform.toString()));
            jo.put("td_type", String.valueOf(type));
            jo.put("ClientApp", "5.0.9");
            jo.put("ClientDevice", "Android/" + Build.VERSION.SDK_INT);
            jo.put("ClientChannel", JiaChannel.getChannelCode());
            Log.i("validate--->", "" + jo.toString());

            // This static buffer is created on first use and cleared before each write, so it
            // holds only the latest request body.
            if(Constants.SAVED_PARAM == null) {
                Constants.SAVED_PARAM = new StringBuffer();
            }
            Constants.SAVED_PARAM.setLength(0);
            Constants.SAVED_PARAM.append(jo.toString());


            Service.encodeservice(ctx, dataManager, "user/third/info", jo.toString(), new DefaultListener() {
                @Override
                public void onResponse(JSONObject response) {
                    super.onResponse(response);
                    try {
                        // statusCode and result both sit under msg_encrypted. A missing key throws
                        // JSONException, which the catch logs before finally runs.
                        JSONObject receive = response.getJSONObject("msg_encrypted");
                        if (receive.getInt("statusCode") == 200) {
                            JSONObject account = receive.getJSONObject("result");
                            if (account != null && !"null".equalsIgnoreCase(account.toString())) {
                                LoginInfo info = JSON.parseObject(account.toString(), LoginInfo.class);
                                // auth_info is read before the switch, so a response without it
                                // fails in every branch, even those that never use the session id.
                                JSONObject auth_info = response.getJSONObject("auth_info");
                                HashMap info_map = new HashMap();
                                switch (account.getInt("mobile_status")) {
                                    // Statuses 0 and 2 store an empty session id and open the
                                    // browser action on a page carrying the account id. The return
                                    // still runs finally, so with finish set the activity closes
                                    // as the page opens.
                                    case 0:
                                    case 2:
                                        info_map.put("sessionid","");
                                        dataManager.saveTempData(info_map);
                                        Intent live = new Intent();
                                        String url = UrlProvider.canonicalUrl("https://h5.m.decor.example/user/bangmobile?uid=" + info.getId());
                                        live.setAction("com.selsavex.decoration.action.webbrower");
                                        live.putExtra("quavavo_webview_url", url);
                                        Constants.RELOADING = true;
                                        ctx.startActivity(live);
                                        return;
                                    // Status 1 saves the account fields and session id, records
                                    // privacy acceptance, shows the login hint, and sends an
                                    // exitLogin local broadcast.
                                    case 1:
                                        info_map.put("id", info.getId());
                                        info_map.put("mobile", info.getMobile());
                                        info_map.put("login_name", info.getLogin_name());
                                        info_map.put("face_image", "" + info.getAbsolute_face_image_url());
                                        // getString throws when sessionid is absent, so in that
                                        // case nothing from this branch is saved.
                                        String session=auth_info.getString("sessionid");
                                        if(session==null)session="";
                                        info_map.put("sessionid", session);

                                        UserManager.onLoginPrivacyAccept();
                                        dataManager.saveTempData(info_map);
                                        toastAndReservation(ctx);
                                        Intent intent = new Intent("exitLogin");
                                        LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
                                        break;
                                    default:
                                        Log.e("SigninService", "未知手机状态 " + account.getInt("mobile_status"));
                                        Toast.makeText(ctx, "未知状态:" + account.getInt("mobile_status"), Toast.LENGTH_LONG).show();

                                }
                            }
                        } else {


                            // A non-200 statusCode shows the server's msg as a long toast. A
                            // missing msg throws into the catch instead.
                            Toast.makeText(ctx, receive.getString("msg") + "", Toast.LENGTH_LONG).show();

                        }
                    } catch (Throwable th) {
                        Log.e("SigninService", "" + Log.getStackTraceString(th));
                        th.printStackTrace();
                    } finally {
                        try {
                            if (finish && ctx != null)
                                ctx.finish();
                        } catch (Throwable ig) {
                        }
                    }
                }

                @Override
                public void onError(ErrorCode error) {
                    super.onError(error);
                    // The error is only logged here, and the activity is closed when finish is
                    // set, as on the response path.
                    Log.e("onError", error.getErrorDesc() + "  " + error.getErrorCode());

                    try {
                        if (finish && ctx != null)
                            ctx.finish();
                    } catch (Throwable ig) {
                    }
                }
            }, true);

        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (finish && ctx != null)
                    ctx.finish();
            } catch (Throwable ig) {
            }
        }
    }

    /**
     * Shows the login hint string first, then calls QPIManager.reservationSubmit with the same
     * activity.
     */
    private void toastAndReservation(Activity context) {
        Toaster.showText(context, context.getResources().getString(R.string.txt_login_hint));
        QPIManager.reservationSubmit(context);
    }
}
