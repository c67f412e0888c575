/*
 * Lazily created, synchronized singleton over BaseSharedPreference whose only own setting is the
 * name "pref_common", keeping it apart from the account preferences.
 */
package com.quavavo.o2o.onkeylogin.account;

/**
 * The common preferences file.
 */
public class CommonSharedPreference extends BaseSharedPreference {

    private static CommonSharedPreference sInstance;

    public static synchronized CommonSharedPreference getsInstance() {
        if (sInstance == null) {
            sInstance = new CommonSharedPreference();
        }
        return sInstance;
    }

    @Override
    protected String getName() {
        return "pref_common";
    }
}
