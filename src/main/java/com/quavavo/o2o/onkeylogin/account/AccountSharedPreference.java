/*
 * Lazily created, synchronized singleton over BaseSharedPreference whose only own setting is the
 * name "pref_account", keeping it apart from the common preferences.
 */
package com.quavavo.o2o.onkeylogin.account;

/**
 * The account preferences file.
 */
public class AccountSharedPreference extends BaseSharedPreference {

    private static AccountSharedPreference sInstance;

    public static synchronized AccountSharedPreference getsInstance() {
        if (sInstance == null) {
            sInstance = new AccountSharedPreference();
        }
        return sInstance;
    }

    @Override
    protected String getName() {
        return "pref_account";
    }
}
