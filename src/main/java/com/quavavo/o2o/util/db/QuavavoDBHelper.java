package com.quavavo.o2o.util.db;

import android.content.Context;

import com.quavavo.o2o.model.LastUsedCity;
import com.quavavo.o2o.ui.message.entity.PushMessage;

import info.zenrovik.orm.SimpleOrmSQLiteHelper;

/**
 * The app's ORM database. {@link #init(Context)} runs at start-up (MainActivity).
 */
public class QuavavoDBHelper extends SimpleOrmSQLiteHelper {

    private static final String DB_NAME = "quavavo_orm.db";
    private static final int DB_VERSION = 1;

    private static QuavavoDBHelper sInstance;

    private QuavavoDBHelper(Context context) {
        super(context, DB_NAME, DB_VERSION, new Class[]{LastUsedCity.class, PushMessage.class});
    }

    public static synchronized void init(Context context) {
        if (sInstance == null) {
            sInstance = new QuavavoDBHelper(context.getApplicationContext());
        }
    }

    public static QuavavoDBHelper getInstance() {
        return sInstance;
    }
}
