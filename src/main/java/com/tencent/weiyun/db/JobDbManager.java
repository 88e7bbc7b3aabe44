/*
 * A process-wide singleton that opens the job database lazily and shares one SQLiteOpenHelper
 * among all callers, counting them. open creates the helper on first use, returns a new
 * JobDatabase and raises the count. close lowers the count and, when it reaches zero, closes the
 * helper and drops it, so the next open starts fresh. Both methods are synchronized, so the count
 * and the helper always change together.
 */
package com.tencent.weiyun.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.weiyun.AccountManager;
import com.tencent.weiyun.log.Logger;

/**
 * The database of the transfer jobs: table "download" holds the download jobs, table "upload" the
 * files sent from this device. The connection stays open while anyone holds it.
 */
public final class JobDbManager {

    private static final JobDbManager INSTANCE = new JobDbManager();

    private Helper helper;
    private int users;

    private JobDbManager() {
    }

    public static JobDbManager getInstance() {
        return INSTANCE;
    }

    /**
     * Null when the database cannot be opened.
     */
    public synchronized JobDatabase open(boolean readOnly) {
        try {
            if (helper == null) {
                helper = new Helper(AccountManager.getInstance().getContext());
            }
            // users goes up only after the database was obtained, so a failed open needs no
            // matching close.
            JobDatabase database = new JobDatabase(readOnly ? helper.getReadableDatabase() : helper.getWritableDatabase());
            users++;
            return database;
        } catch (SQLiteException e) {
            Logger.error("JobDbManager", "open failed", e);
            return null;
        }
    }

    public synchronized void close(JobDatabase database) {
        // Example: two opens, then two closes. users goes 1, 2, 1, 0, and only the second close
        // shuts the helper. A null argument, as a failed open returns, leaves the count alone.
        if (database != null && --users == 0) {
            helper.close();
            helper = null;
        }
    }

    private static final class Helper extends SQLiteOpenHelper {

        Helper(Context context) {
            // The file name and version 1 fix the schema. onUpgrade does nothing, so tables stay
            // as onCreate made them.
            super(context, "weiyun_jobs.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // onCreate runs only when the database file does not yet exist, so both tables are
            // created together.
            db.execSQL("CREATE TABLE download (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, cmd_type INTEGER,"
                    + " file_id TEXT, file_name TEXT, cloud_sha TEXT, file_size INTEGER, file_type INTEGER,"
                    + " thumb_key TEXT, p_dir_key TEXT, extra_key TEXT, local_dir TEXT, local_path TEXT,"
                    + " state INTEGER, error_code INTEGER, error_msg TEXT, downloaded_size INTEGER, insert_time INTEGER)");
            db.execSQL("CREATE TABLE upload (_id INTEGER PRIMARY KEY AUTOINCREMENT, local_path TEXT, local_sha TEXT,"
                    + " state INTEGER, insert_time INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
