package com.quavavo.o2o.util.db;

import android.content.Context;

import com.quavavo.o2o.model.CityInfo;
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

    private final Context mContext;

    private QuavavoDBHelper(Context context) {
        super(context, DB_NAME, DB_VERSION, new Class[]{LastUsedCity.class, PushMessage.class, CityInfo.class});
        mContext = context;
    }

    /**
     * Binds the helper to the application of the given context (again only if that changed).
     */
    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new QuavavoDBHelper(app);
        }
    }

    public static QuavavoDBHelper getInstance() {
        return sInstance;
    }
}
