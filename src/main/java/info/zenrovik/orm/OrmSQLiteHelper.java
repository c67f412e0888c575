/*
 * Creates and drops the tables of annotated entity classes, and maps insert, replace, delete and
 * clear onto SQLiteDatabase calls. Every operation first goes through db(), which runs CREATE
 * TABLE IF NOT EXISTS for a class and then remembers the class in mReady. Reads go through the
 * QueryAble that query() returns. beginTransaction with commit, or insertAll, group several writes
 * into one transaction on the writable database.
 */
package info.zenrovik.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import info.zenrovik.orm.utils.EntityUtils;
import info.zenrovik.orm.utils.TableUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Stores annotated entities ({@link info.zenrovik.orm.annotation.Table},
 * {@link info.zenrovik.orm.annotation.Column}) in SQLite. The tables of {@link #getTables()} are
 * made with the database; any other entity's table is made on its first use. Values always go in
 * as SQL parameters.
 */
public abstract class OrmSQLiteHelper extends SQLiteOpenHelper {

    /**
     * Holds the classes whose table is known to exist for this helper instance; it is a
     * synchronized set, so concurrent calls can add to it.
     */
    private final Set<Class<?>> mReady = Collections.synchronizedSet(new HashSet<Class<?>>());

    protected OrmSQLiteHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    protected abstract Class<?>[] getTables();

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (Class<?> clazz : getTables()) {
            db.execSQL(TableUtils.createTableSql(clazz));
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the getTables classes are dropped and rebuilt, so their rows are lost on any
        // version change; tables made on first use are left as they are.
        for (Class<?> clazz : getTables()) {
            db.execSQL(TableUtils.dropTableSql(clazz));
        }
        onCreate(db);
    }

    private SQLiteDatabase db(Class<?> clazz) {
        SQLiteDatabase db = getWritableDatabase();
        // IF NOT EXISTS makes a repeat harmless, so a race between two threads only costs a
        // redundant statement.
        if (!mReady.contains(clazz)) {
            db.execSQL(TableUtils.createTableSql(clazz));
            // Inside a transaction the class is not marked ready: if that transaction rolls back,
            // the CREATE is undone too, and the next use must create the table again.
            if (!db.inTransaction()) {
                mReady.add(clazz);
            }
        }
        return db;
    }

    /**
     * @return the new row id; an autoincrement key field is set to it.
     */
    public long insert(Object entity) {
        // SQLiteDatabase.insert reports failure as -1 instead of throwing, and in that case no key
        // is written back.
        long rowId = db(entity.getClass()).insert(table(entity), null, EntityUtils.buildValues(entity));
        for (FCMap fc : TableUtils.getColumns(entity.getClass())) {
            if (fc.column.autoincrement() && rowId != -1) {
                // For example, a new row id of 7 sets an int or long autoincrement key field to 7;
                // a key field of another type is left as it was.
                setKey(fc, entity, rowId);
            }
        }
        return rowId;
    }

    public void insertAll(Object[] entities) {
        // All inserts share one transaction. If any of them throws, endTransaction runs without
        // success and the whole batch is rolled back.
        beginTransaction();
        try {
            for (Object entity : entities) {
                insert(entity);
            }
            getWritableDatabase().setTransactionSuccessful();
        } finally {
            getWritableDatabase().endTransaction();
        }
    }

    /**
     * Inserts each entity, replacing the row with the same primary key.
     */
    public void insertOrUpdateAll(Object[] entities) {
        // Unlike insertAll, this opens no transaction, so each entity is its own statement unless
        // the caller has called beginTransaction.
        for (Object entity : entities) {
            ContentValues values = EntityUtils.buildValues(entity);
            FCMap key = TableUtils.getPrimaryKey(entity.getClass());
            Object keyValue = OrmConfig.getTranslator(key.field.getType()).getColumnValue(key.field, entity);
            // An autoincrement key is added to the values only when it is non-zero: key 5 makes
            // CONFLICT_REPLACE overwrite row 5, and key 0 is not put here.
            if (key.column.autoincrement() && keyValue instanceof Number && ((Number) keyValue).longValue() != 0) {
                values.put(key.name, ((Number) keyValue).longValue());
            }
            db(entity.getClass()).insertWithOnConflict(table(entity), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * Deletes the row with the entity's primary key.
     */
    public int delete(Object entity) {
        FCMap key = TableUtils.getPrimaryKey(entity.getClass());
        Object keyValue = OrmConfig.getTranslator(key.field.getType()).getColumnValue(key.field, entity);
        // The key goes in as a string parameter through String.valueOf. The return value is the
        // number of rows deleted.
        return db(entity.getClass()).delete(table(entity), "\"" + key.name + "\" = ?",
                new String[]{String.valueOf(keyValue)});
    }

    /**
     * Deletes every row of the entity's table.
     */
    public int clear(Class<?> clazz) {
        return db(clazz).delete("\"" + TableUtils.getTableName(clazz) + "\"", null, null);
    }

    public <T> QueryAble<T> query(Class<T> clazz) {
        // The table is ensured before the QueryAble is built, so querying a class never used
        // before runs against an empty table instead of a missing one.
        return new QueryAble<>(db(clazz), clazz);
    }

    public void beginTransaction() {
        getWritableDatabase().beginTransaction();
    }

    /**
     * Ends the transaction of {@link #beginTransaction()} as successful.
     */
    public void commit() {
        // Must follow beginTransaction on the same thread; it marks the transaction successful and
        // ends it in one step.
        SQLiteDatabase db = getWritableDatabase();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    private static String table(Object entity) {
        // Names are wrapped in double quotes so that SQL keywords can also be used as table names.
        return "\"" + TableUtils.getTableName(entity.getClass()) + "\"";
    }

    private static void setKey(FCMap fc, Object entity, long rowId) {
        try {
            Class<?> type = fc.field.getType();
            if (type == Integer.TYPE || type == Integer.class) {
                fc.field.set(entity, (int) rowId);
            } else if (type == Long.TYPE || type == Long.class) {
                fc.field.set(entity, rowId);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
