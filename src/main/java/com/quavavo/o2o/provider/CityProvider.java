/*
 * Serves read-only area lookups from a SQLite file that is copied out of the app assets into the
 * databases folder on first creation. It then opens that file through a version-1 SQLiteOpenHelper
 * whose create and upgrade hooks only log. The UriMatcher maps four URI shapes to queries: one row
 * by code, rows whose parent is a given code, rows with an empty parent, and a space-joined full
 * name built from code prefixes. Insert, update and delete always throw, and getType returns a
 * fixed string per matched shape.
 */
package com.quavavo.o2o.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.util.StreamUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CityProvider extends ContentProvider {

    private static final Uri URI = Uri.parse("content://com.selsavex.decoration");
    private static final String AUTH = "com.selsavex.decoration";

    /**
     * Match codes returned by sUriMatcher; both query and getType switch on them, so a new path
     * needs a case in each.
     */
    private final static int PROVINCES = 2;
    private final static int CHILDREN = 1;
    private final static int ITEM = 0;

    private final static int FULL_NAME = 3;
    private static final UriMatcher sUriMatcher;

    static {
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sUriMatcher.addURI(AUTH, "full/#", FULL_NAME);
        sUriMatcher.addURI(AUTH, "provinces", PROVINCES);
        sUriMatcher.addURI(AUTH, "item/#",ITEM);
        sUriMatcher.addURI(AUTH, "children/#", CHILDREN);
    }


    /**
     * Built in onCreate and opened lazily by each query, which reads the file prepared by
     * initAreasDb.
     */
    private SQLiteOpenHelper sqLiteHelper;

    @Override
    public boolean onCreate() {
        // The copy runs before the helper first opens the file; if the helper created the file
        // first, the exists check in initAreasDb would see it and skip the copy.
        initAreasDb();
        sqLiteHelper = new SQLiteOpenHelper(
                getContext(), "areas.db", null,1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                Log.e("CityProvider","wtf why create it.....");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                Log.e("CityProvider","wtf , why need update it.....");
            }

        };
        return true;
    }

    private void initAreasDb() {
        File dbFile = getContext().getDatabasePath("areas.db");
        Log.d("CityProvider", "DF:" + dbFile);
        File dir = dbFile.getParentFile();
        // FileOutputStream cannot create missing parent folders, so they are made here first.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }

        // The asset is copied only when no file exists, so an existing copy is never replaced by a
        // newer asset.
        if (!dbFile.exists()) {
            try {
                InputStream is = getContext().getAssets().open("quavavo/data/quavavo.db");
                OutputStream os = new FileOutputStream(dbFile);
                StreamUtil.copy(is, os, true);
            } catch (Exception e) {
                Log.e("CityProvider", e.getMessage(), e);
                // Removes a partly written file so the exists check fails and the copy is retried
                // on the next start.
                dbFile.delete();
            }
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public String getType(Uri uri) {
        // Unmatched URIs throw rather than return null, matching query's default case.
        switch (sUriMatcher.match(uri)) {

            case ITEM:
                return "areas/item";
            case CHILDREN:
                return "areas/list-children";
            case PROVINCES:
                return "areas/list-province";
            case FULL_NAME:
                return "areas/full_name";

            default:
                throw new UnsupportedOperationException(uri.getPath());
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // Prefix of the three-level full-name statement; only the branch for codes of 7 or more
        // characters uses it.
        final String SELECT =  " select p || ' ' || c0 || ' ' || c1  as full_name from  (select name as p from areas where code =";
        Cursor cursor;
        switch (sUriMatcher.match(uri)) {
            case ITEM: {

                // The code condition is ANDed onto any caller selection; selectionArgs are passed
                // through unchanged, so they can only bind placeholders in the caller's part.
                selection = TextUtils.isEmpty(selection) ? " code = " + uri.getLastPathSegment() :
                        (selection + " AND " + " code = " + uri.getLastPathSegment());
                cursor = sqLiteHelper.getReadableDatabase().query("areas",
                        projection, selection, selectionArgs, null, null, sortOrder);
            }break;
            case CHILDREN: {
                selection = TextUtils.isEmpty(selection) ? " parent  = " + uri.getLastPathSegment() :
                        (selection + " AND " + " parent  = " + uri.getLastPathSegment())
                ;
                cursor = sqLiteHelper.getReadableDatabase().query("areas",
                        projection, selection, selectionArgs, null, null, sortOrder);
            }break;
            case PROVINCES: {
                // Top-level rows are those whose parent column is the empty string.
                selection = TextUtils.isEmpty(selection) ? " parent = '' " :
                        (selection + " AND " + " parent  = '' ");
                cursor = sqLiteHelper.getReadableDatabase().query("areas",
                        projection, selection, selectionArgs, null, null, sortOrder);
            }break;
            case FULL_NAME: {
                String code = uri.getLastPathSegment();
                // Codes shorter than 3 characters cannot supply the first prefix, so they are
                // rejected.
                if (code.length() < 3) {
                    throw new UnsupportedOperationException(uri.getPath());
                }
                String SQL;
                // Each single-row subquery fetches one name and the cross join concatenates them.
                // For code 1234567 the result is the names of 123, 12345 and 1234567. Characters
                // past the seventh are ignored. If any prefix has no row, the join yields an empty
                // cursor.
                if (code.length() < 5) {
                    SQL = "select name as full_name from areas where code = " + code;
                } else if(code.length() < 7) {
                    SQL = " select p || ' ' || c0  as full_name from  (select name as p from areas where code ="
                            + code.substring(0,3)+ "), " +
                            "(select name as c0 from areas where code = "+ code.substring(0,5) + ")";
                } else {
                    SQL = SELECT + code.substring(0,3)+ "), " +
                            "(select name as c0 from areas where code = "+ code.substring(0,5) + "),"+
                            "( select name  as c1 from areas where code = "+ code.substring(0,7) + ")";

                }
                // rawQuery ignores the projection, selection and sortOrder the caller passed.
                cursor = sqLiteHelper.getReadableDatabase().rawQuery(SQL, null);
            }break;
            default:
                throw new UnsupportedOperationException(uri.getPath());
        }
        return cursor;
    }
}
