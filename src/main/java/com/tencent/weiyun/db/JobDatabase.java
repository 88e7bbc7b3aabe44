/*
 * A thin wrapper over one SQLiteDatabase that exposes only query, insert and update, each passing
 * its arguments straight through. The constructor is package-private, so only this package's code,
 * such as JobDbManager, can create one. The wrapper has no close of its own; JobDbManager counts
 * the connection's users.
 */
package com.tencent.weiyun.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * A connection to the job database, from JobDbManager.open; give it back with JobDbManager.close.
 */
public final class JobDatabase {

    private final SQLiteDatabase db;

    JobDatabase(SQLiteDatabase db) {
        this.db = db;
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        // Returns SQLiteDatabase's Cursor as it is, and the caller must close it.
        return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    /**
     * The new row's id, or -1 when it could not be written.
     */
    public long insert(String table, ContentValues values) {
        return db.insert(table, null, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        // Returns the number of rows changed, 0 when nothing matched.
        return db.update(table, values, whereClause, whereArgs);
    }
}
