/*
 * Writes one value at a time into a SharedPreferences file, choosing the typed put method from the
 * value's runtime class and committing right away.
 */
package com.quavavo.o2o.onkeylogin.account;

import android.content.SharedPreferences;

import java.util.HashSet;

public class PreferenceOperator {

    private SharedPreferences mSharedPreferences;

    /**
     * Created once in the constructor and reused for every write.
     */
    private SharedPreferences.Editor mEditor;

    public PreferenceOperator(SharedPreferences sharedPreferences) {
        mSharedPreferences = sharedPreferences;
        mEditor = mSharedPreferences.edit();
    }

    /**
     * 保存基本类型数
     *
     * @param key
     * @param value
     */
    public void setValue(String key, Object value) {
        // A value of any type not listed here, such as Double or a List, is not stored, but commit
        // still runs.
        if (value instanceof Boolean) {
            mEditor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            mEditor.putInt(key, (Integer) value);
        } else if (value instanceof String) {
            mEditor.putString(key, (String) value);
        } else if (value instanceof Long) {
            mEditor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            mEditor.putFloat(key, (Float) value);
        } else if (value instanceof HashSet) {
            mEditor.putStringSet(key, (HashSet) value);
        }
        // commit() writes synchronously on the calling thread, and its boolean result is discarded
        // here.
        commit();
    }


    /**
     * 提交
     *
     * @return 是否保存成功
     */
    private boolean commit() {
        return mEditor.commit();
    }

    public static final HashSet DEFAULT_SET = null;

}
