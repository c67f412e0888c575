/*
 * Base for named preference files. A subclass supplies the file name, and setValue checks each
 * value's class against its key before passing it to PreferenceOperator, which writes and commits
 * it.
 */
package com.quavavo.o2o.onkeylogin.account;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class BaseSharedPreference {

    protected SharedPreferences mSharedPreferences;
    private PreferenceOperator mOperator;

    public BaseSharedPreference() {
        // getName() runs here, before subclass fields are initialized, so it must not depend on
        // instance state.
        mSharedPreferences = UserApplication.getApplication().getSharedPreferences(getName(), Context.MODE_PRIVATE);
        mOperator = new PreferenceOperator(mSharedPreferences);
    }

    protected abstract String getName();

    public void setValue(SharedPreferenceKey key, Object value) {
        // A null value is ignored; the key is left as it was rather than removed.
        if (value==null) {
            return;
        }
        // Requires an exact class match, so a key declared with Integer rejects 5L with
        // IllegalParamException.
        if (!value.getClass().equals(key.getClazz())) {
            throw new IllegalParamException("param type is illegal key class:"+key.getClazz()+" value:"+value.getClass());
        }
        mOperator.setValue(key.getKey(), value);
    }
}
