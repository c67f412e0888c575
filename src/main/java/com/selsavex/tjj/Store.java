/*
 * Keeps queued log records in a SQLite database named "tjj" through an ORM helper. New records are
 * inserted with a zero final field, pop drains the whole table and returns it, and restore writes
 * a list back. Every method is synchronized on the Store, so a pop and a restore never interleave.
 */
package com.selsavex.tjj;

import android.content.Context;

import info.zenrovik.orm.QueryAble;
import info.zenrovik.orm.SimpleOrmSQLiteHelper;

import java.util.ArrayList;
import java.util.List;

public class Store {

    private final SimpleOrmSQLiteHelper mHelper;

    public Store(Context context) {
        // The helper is given the application context rather than the passed one, so it does not
        // keep a caller's context alive.
        mHelper =
                new SimpleOrmSQLiteHelper(
                        context.getApplicationContext(), "tjj", 1, new Class[]{LogRecord.class});
    }

    public synchronized void put(String url, String id, String attachment) {
        mHelper.insert(new LogRecord(url, id, attachment, 0));
    }

    public synchronized int size() {
        try (QueryAble queryAble = mHelper.query(LogRecord.class)) {
            // Counts by loading every record and taking the list size.
            return queryAble.execute().size();
        }
    }

    public synchronized void restore(List<LogRecord> logRecordList) {
        mHelper.beginTransaction();
        // Inserts new records and updates existing ones, so records that pop removed can be put
        // back.
        mHelper.insertOrUpdateAll(logRecordList.toArray());
        mHelper.commit();
    }

    public synchronized List<LogRecord> pop() {
        // Reading and deleting in one transaction means a record returned here is removed in the
        // same commit.
        mHelper.beginTransaction();
        ArrayList<LogRecord> list;
        try (QueryAble queryAble = mHelper.query(LogRecord.class)) {
            list = queryAble.execute().toList();
        }
        for (LogRecord record : list) {
            mHelper.delete(record);
        }
        mHelper.commit();
        return list;
    }
}
