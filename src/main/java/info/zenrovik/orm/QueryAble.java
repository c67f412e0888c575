/*
 * Selects all columns of one entity table, with an optional ORDER BY and LIMIT, and turns each row
 * into a new entity by reflection. Call orderBy and limit before execute, because execute reads
 * them when it builds the query. toList fills each object through OrmConfig translators, matching
 * columns by FCMap names. A cursor opened by an explicit execute stays open until close(), so the
 * query can be used with try-with-resources.
 */
package info.zenrovik.orm;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import info.zenrovik.orm.utils.TableUtils;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A query on one entity table. {@link #execute()} opens a cursor that {@link #close()} releases;
 * {@link #toList()} on a query not yet executed runs it and closes it again.
 */
public class QueryAble<T> implements AutoCloseable {

    private final SQLiteDatabase mDb;
    private final Class<T> mClass;
    private final List<FCMap> mColumns;
    private String mOrderBy;
    private String mLimit;
    private Cursor mCursor;

    QueryAble(SQLiteDatabase db, Class<T> clazz) {
        mDb = db;
        mClass = clazz;
        mColumns = TableUtils.getColumns(clazz);
    }

    /**
     * @param column a column of the entity
     * @param order  "asc" or "desc"
     */
    public QueryAble<T> orderBy(String column, String order) {
        String dir = order == null ? "" : order.trim().toUpperCase(Locale.ROOT);
        // Only a mapped column name with ASC or DESC reaches the ORDER BY text, which is joined
        // into the SQL as a string; anything else, a null order included, throws.
        if (!isColumn(column) || !(dir.equals("ASC") || dir.equals("DESC"))) {
            throw new IllegalArgumentException("bad order: " + column + " " + order);
        }
        String term = "\"" + column + "\" " + dir;
        // Calls accumulate: orderBy("status", "desc") followed by orderBy("action", "asc") gives
        // "status" DESC, "action" ASC.
        mOrderBy = mOrderBy == null ? term : mOrderBy + ", " + term;
        return this;
    }

    /**
     * Skips {@code offset} rows and returns at most {@code count}.
     */
    public QueryAble<T> limit(int offset, int count) {
        // SQLite reads this as "offset,count", so limit(20, 10) returns rows 21 to 30. A later
        // call replaces the earlier one.
        mLimit = offset + "," + count;
        return this;
    }

    public QueryAble<T> execute() {
        // Closing first lets execute run again after the order or limit changes, without leaving
        // the old cursor open.
        close();
        mCursor = mDb.query("\"" + TableUtils.getTableName(mClass) + "\"", null, null, null, null, null, mOrderBy, mLimit);
        return this;
    }

    public int size() {
        // Returns 0 before execute and after close; it is not the table's row count.
        return mCursor == null ? 0 : mCursor.getCount();
    }

    public ArrayList<T> toList() {
        // once is true when toList opened the cursor itself, and only then is the cursor closed in
        // finally; a cursor from execute stays open for the caller.
        boolean once = mCursor == null;
        if (once) {
            execute();
        }
        try {
            ArrayList<T> list = new ArrayList<>(mCursor.getCount());
            // The entity needs a no-argument constructor, which may be private. Without one, the
            // NoSuchMethodException is rethrown as IllegalStateException.
            Constructor<T> constructor = mClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            // Rewinding lets toList run again over the same executed cursor and still see every
            // row.
            mCursor.moveToPosition(-1);
            while (mCursor.moveToNext()) {
                T entity = constructor.newInstance();
                for (FCMap fc : mColumns) {
                    int index = mCursor.getColumnIndex(fc.name);
                    // A mapped field whose column is missing from the table is skipped and keeps
                    // its constructor value.
                    if (index >= 0) {
                        OrmConfig.getTranslator(fc.field.getType()).setFieldValue(fc.field, entity, mCursor, index);
                    }
                }
                list.add(entity);
            }
            return list;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            if (once) {
                close();
            }
        }
    }

    @Override
    public void close() {
        if (mCursor != null) {
            mCursor.close();
            mCursor = null;
        }
    }

    private boolean isColumn(String column) {
        for (FCMap fc : mColumns) {
            // Compares against the column name, so an annotated name such as request_id must be
            // used, not the field name requestId.
            if (fc.name.equals(column)) {
                return true;
            }
        }
        return false;
    }
}
