/*
 * Applies a successful login by copying the response's user fields into a UserEntity and several
 * stores: DataManager, a temporary map, ServerConfig and UserApplication. It also marks the
 * privacy policy as accepted, shows a toast and closes the one-key login page. Notifications go
 * out over a local broadcast, RxBus and EventBus. The full set of login events is posted only when
 * the response carries a non-empty phone, and a null entity makes the call do nothing.
 */
package com.quavavo.o2o.onkeylogin;

import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selsavex.decoration.R;
import com.quavavo.o2o.JiaApplication;
import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.common.Toaster;
import com.quavavo.o2o.event.LoginFinishEvent;
import com.quavavo.o2o.onkeylogin.account.LoginEntity;
import com.quavavo.o2o.onkeylogin.account.UserApplication;
import com.quavavo.o2o.onkeylogin.account.UserEntity;
import com.quavavo.o2o.onkeylogin.account.UserInfoBean;
import com.quavavo.o2o.onkeylogin.api.ServerConfig;
import com.quavavo.o2o.onkeylogin.mini.LoginEvent;
import com.quavavo.o2o.onkeylogin.mini.LoginMeEvent;
import com.quavavo.o2o.onkeylogin.mini.RefreshEvent;
import com.quavavo.o2o.util.log.MyLogger;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class UserManager {

    private UserManager() {
    }

    private static UserManager sInstance;

    /**
     * Lazily creates the single instance; every call takes the class lock, so two threads cannot
     * build two instances.
     */
    public static UserManager getInstance() {

        synchronized (UserManager.class) {
            if (sInstance == null) {
                sInstance = new UserManager();
            }
        }
        return sInstance;
    }


    //账户登录
    public void login(LoginEntity loginEntity, String loginSource) {
        // Overload for ordinary logins; it reports isMiniLogin as false in the LoginEvent.
        login(loginEntity, loginSource, false);
    }

    public void login(LoginEntity loginEntity, String loginSource, Boolean isMiniLogin) {
        if (loginEntity != null) {
            if(loginEntity.getUserInfo()!=null){
                // Guarded because userInfo may be absent; in that case only the session id and a
                // UserEntity holding just mobile_status are saved.
                DataManager.saveUserId(loginEntity.getUserInfo().getUser_id());
            }

            //保存sessionId
            DataManager.saveSessionId(loginEntity.getSessionId());

            UserEntity userEntity = new UserEntity();
            if (loginEntity.getUserInfo() != null) {
                userEntity.setUser_id(loginEntity.getUserInfo().getUser_id());
                userEntity.setPhoto_url(loginEntity.getUserInfo().getPhoto_url());
                userEntity.setPhone(loginEntity.getUserInfo().getPhone());
                userEntity.setUser_name(loginEntity.getUserInfo().getUser_name());
                userEntity.setNick_name(loginEntity.getUserInfo().getNick_name());

                userEntity.setIdentity(String.valueOf(loginEntity.getUserInfo().getIdentity()));
                userEntity.setCreate_time(loginEntity.getUserInfo().getCreate_time());

                UserInfoBean userInfoBean = loginEntity.getUserInfo();

                userEntity.setRole_type(userInfoBean.getRoleType());
                userEntity.setRole_type_name(userInfoBean.getRoleTypeName());

                // An empty link is skipped, so the entity keeps whatever default UserEntity gives
                // user_link.
                if(!TextUtils.isEmpty(userInfoBean.getUserLink())){
                    userEntity.setUser_link(userInfoBean.getUserLink());
                }

                DataManager.savePhone(loginEntity.getUserInfo().getPhone());
            }
            // Set on every login, with or without userInfo.
            userEntity.setMobile_status("1");


            DataManager.saveUserEntity(userEntity);

            //临时保存某些特殊的用户信息
            HashMap<String, String> tempData = new HashMap<>();
            // Values here may be null when userInfo was absent; only the session id is replaced by
            // "" when missing.
            tempData.put("id", userEntity.getUser_id());
            tempData.put("mobile", userEntity.getPhone());
            tempData.put("login_name", userEntity.getUser_name());
            tempData.put("face_image", userEntity.getPhoto_url());
            tempData.put("sessionid", loginEntity.getSessionId() != null ? loginEntity.getSessionId() : "");

            //点击登录后表示同意隐私协议
            onLoginPrivacyAccept();
            DataManager.getInstance().saveTempData(tempData);


            // Runs after onLoginPrivacyAccept, so browse mode is already off before the toast, the
            // broadcast and the events below.
            toastAndReservation();
            // Sent only within the app process through LocalBroadcastManager, with the "exit"
            // extra set to false.
            Intent intent = new Intent("exitLogin");
            intent.putExtra("exit", false);
            LocalBroadcastManager.getInstance(JiaApplication.getAppContext()).sendBroadcast(intent);

            // Posted here only when no phone is present; otherwise it is posted once below.
            if (loginEntity.getUserInfo() == null || TextUtils.isEmpty(loginEntity.getUserInfo().getPhone())) {
                RxBus.getInstance().post(new LoginMeEvent());
            }

            MyLogger.d("reloadUserManager--LoginMeEvent1--");

            //保存登录渠道
            DataManager.saveLoginSource(loginSource);

            //保存sessionId
            ServerConfig.getInstance().setSessionId(loginEntity.getSessionId());
            UserApplication.getsInstance().setSessionId(loginEntity.getSessionId());
            if (loginEntity.getUserInfo() != null) {
                UserApplication.getsInstance().setUserId(loginEntity.getUserInfo().getUser_id());
                ServerConfig.getInstance().setUserId(loginEntity.getUserInfo().getUser_id());
                UserApplication.getsInstance().setUserPhone(loginEntity.getUserInfo().getPhone());
                UserApplication.getsInstance().setUserName(loginEntity.getUserInfo().getNick_name());
            }

            //登录成功后关闭授权页面
            JiaApplication.getInstance().oneKeyLoginHelper.finishActivity();
        }

        // Runs after every store above has been updated, so subscribers to these events can read
        // the new session id and user id from ServerConfig and UserApplication.
        if (loginEntity != null && loginEntity.getUserInfo() != null
                && !TextUtils.isEmpty(loginEntity.getUserInfo().getPhone())) {
            // 通知关闭登录界面
            EventBus.getDefault().post(new LoginFinishEvent());

            RxBus.getInstance().post(new LoginMeEvent());

            // The phone is trimmed before sending, so " 12345 " becomes "12345". isMiniLogin is
            // passed as given and may be null if the three-argument overload receives null.
            RxBus.getInstance().post(new LoginEvent()
                    .setLogin(true)
                    .setLoginSource(loginSource)
                    .setIsMiniLogin(isMiniLogin)
                    .setLoginPhone(loginEntity.getUserInfo().getPhone().toString().trim()));

            RxBus.getInstance().post(new RefreshEvent());
            MyLogger.d("reloadWebBrowserFragment--UserManager2--");
        }
    }

    /**
     * Static so it can be called without the singleton. It clears browse mode if it was on and
     * stores consent, both before onPrivacyAcceptedAfterLogin runs.
     */
    public static void onLoginPrivacyAccept() {
        if (DataManager.isBrowseMode()) {
            DataManager.setBrowseMode(false);
        }
        DataManager.saveAgreePrivacyPolicy(true);
        JiaApplication.getInstance().onPrivacyAcceptedAfterLogin();
    }

    private void toastAndReservation() {
        Toaster.showText(JiaApplication.getAppContext(), JiaApplication.getAppContext().getResources().getString(R.string.txt_login_hint));
    }


}
