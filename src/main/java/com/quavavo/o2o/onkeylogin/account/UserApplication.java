/*
 * Keeps a process-wide Android Context registered through init from the host application, and
 * writes the signed-in user's session id, user id, phone and name into the preference stores. init
 * must run before getApplication returns anything but null.
 */
package com.quavavo.o2o.onkeylogin.account;

import android.content.Context;
import android.text.TextUtils;

public class UserApplication {
    private static UserApplication sInstance;
    private static Context curContext;

    /**
     * The context is written to the static field directly and then again through setCurContext,
     * which targets the same static field.
     */
    public static void init(IApp application) {
        if (sInstance == null) {
            sInstance = new UserApplication();
        }

        curContext = application.getCtx();
        sInstance.setCurContext(curContext);
    }

    public static UserApplication getsInstance() {
        if (sInstance == null) {
            sInstance = new UserApplication();
        }
        return sInstance;
    }

    public void setCurContext(Context curContext) {
        UserApplication.curContext = curContext;
    }

    public static Context getApplication() {
        return curContext;
    }

    public void setSessionId(String sid) {
        AccountSharedPreference.getsInstance().setValue(SharedPreferenceKey.PREF_SESSION_ID, sid);
    }

    /**
     * The login flag is only ever set to true here; an empty or null id still overwrites the
     * stored user id but leaves the flag as it was.
     */
    public void setUserId(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            CommonSharedPreference.getsInstance().setValue(SharedPreferenceKey.PREF_IS_LOGIN, true);
        }
        CommonSharedPreference.getsInstance().setValue(SharedPreferenceKey.PREF_CURRENT_USER_ID, userId);
    }

    public void setUserPhone(String userPhone) {
        AccountSharedPreference.getsInstance().setValue(SharedPreferenceKey.PREF_USER_PHONE, userPhone);
    }

    public void setUserName(String userName) {
        AccountSharedPreference.getsInstance().setValue(SharedPreferenceKey.PREF_USER_NAME, userName);
    }
}
