/*
 * Persists download jobs. addTask, saveTask and loadTasks only post a message; handleMessage runs
 * the messages one at a time on a private HandlerThread, so database work never blocks the caller
 * and happens in the order posted. Each message opens the job database, does one step, and closes
 * it again in a finally block. Results reach the DownloadListener on that background thread, not
 * on the caller's thread.
 */
package com.tencent.weiyun.download.listener;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.tencent.weiyun.db.JobDatabase;
import com.tencent.weiyun.db.JobDbManager;
import com.tencent.weiyun.download.DownloadFile;
import com.tencent.weiyun.download.DownloadJob;
import com.tencent.weiyun.download.DownloadStatus;
import com.tencent.weiyun.downloader.utils.DownloaderUtils;
import com.tencent.weiyun.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the download jobs in the "download" table of the job database. The work runs on its own
 * thread in call order, and each step is reported to the listener.
 */
public class TaskStore implements Handler.Callback {

    private static final int MSG_ADD = 1;
    private static final int MSG_SAVE = 2;
    private static final int MSG_LOAD = 3;

    /**
     * load reads columns by index, so this order must match its cursor reads: 0 is _id and 15 is
     * downloaded_size.
     */
    private static final String[] COLUMNS = {"_id", "cmd_type", "file_id", "file_name", "cloud_sha", "file_size",
            "file_type", "thumb_key", "p_dir_key", "extra_key", "local_dir", "local_path", "state", "error_code",
            "error_msg", "downloaded_size"};

    private final DownloadListener listener;
    private final Handler handler;

    public TaskStore(DownloadListener listener) {
        this.listener = listener;
        // Each TaskStore starts its own thread, and the handler runs handleMessage on that
        // thread's looper.
        HandlerThread thread = new HandlerThread("download-task-store");
        thread.start();
        this.handler = new Handler(thread.getLooper(), this);
    }

    /**
     * Stores a new job. A job of the same user for the same file and folder keeps the stored one's
     * id, and its saved path is handed on.
     */
    public void addTask(int requestId, DownloadJob job) {
        // requestId rides in arg1, the job in obj.
        Message.obtain(handler, MSG_ADD, requestId, 0, job).sendToTarget();
    }

    /**
     * Writes the job's progress as it is at this call.
     */
    public void saveTask(DownloadJob job, boolean forceUpdate) {
        // A Message has only one obj, so the job and its progress snapshot travel together in an
        // Object[]. arg1 carries forceUpdate as 1 or 0.
        Message.obtain(handler, MSG_SAVE, forceUpdate ? 1 : 0, 0, new Object[]{job, job.copyProgress()}).sendToTarget();
    }

    /**
     * Reads back the stored jobs of the user.
     */
    public void loadTasks(String uid) {
        Message.obtain(handler, MSG_LOAD, uid).sendToTarget();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Opened for writing whatever the step. It may be null, and each case checks for that.
        JobDatabase database = JobDbManager.getInstance().open(false);
        try {
            switch (msg.what) {
                case MSG_ADD:
                    add(database, msg.arg1, (DownloadJob) msg.obj);
                    break;
                case MSG_SAVE:
                    Object[] args = (Object[]) msg.obj;
                    DownloadJob job = (DownloadJob) args[0];
                    // True only when a row with the job's id exists and was changed. A null
                    // database or a missing row gives false.
                    boolean saved = database != null && database.update("download", values((DownloadStatus) args[1]),
                            "_id=?", new String[]{Long.toString(job.getId())}) > 0;
                    // The listener always hears about a save, with the snapshot that was written
                    // rather than the job's current progress, and the force flag decoded from
                    // arg1.
                    listener.onResult(job.getId(), saved, (DownloadStatus) args[1], msg.arg1 == 1);
                    break;
                case MSG_LOAD:
                    if (database != null) {
                        load(database, (String) msg.obj);
                    }
                    break;
            }
        } finally {
            // Runs even if a step throws, so JobDbManager's user count stays balanced. close
            // ignores null.
            JobDbManager.getInstance().close(database);
        }
        return true;
    }

    private void add(JobDatabase database, int requestId, DownloadJob job) {
        // Set first, so the job carries its request id even when storing fails.
        job.setRequestId(Integer.toString(requestId));
        DownloadFile file = job.getFile();
        long id = -1;
        String localPath = null;
        Cursor cursor = null;
        if (database != null) {
            try {
                // Newest first (_id DESC), so when rows repeat the latest one wins, and only its
                // id and local_path are used.
                cursor = database.query("download", new String[]{"_id", "local_path"}, "uid=? AND file_id=? AND local_dir=?",
                        new String[]{job.getOwnerUid(), file.fileId, job.getLocalDir()}, null, null, "_id DESC");
                if (cursor.moveToNext()) {
                    id = cursor.getLong(0);
                    localPath = cursor.getString(1);
                } else {
                    // Starts from the five progress columns, then adds the file's identity. insert
                    // returns -1 on failure.
                    ContentValues values = values(job.getProgress());
                    values.put("uid", job.getOwnerUid());
                    values.put("cmd_type", file.cmdType);
                    values.put("file_id", file.fileId);
                    values.put("file_name", file.fileName);
                    values.put("cloud_sha", file.sha);
                    values.put("file_size", file.fileSize);
                    values.put("file_type", file.fileType);
                    values.put("thumb_key", file.thumbnailKey);
                    values.put("p_dir_key", file.pDirKey);
                    values.put("extra_key", file.extraKey);
                    values.put("local_dir", job.getLocalDir());
                    values.put("insert_time", System.currentTimeMillis());
                    id = database.insert("download", values);
                }
            } finally {
                DownloaderUtils.closeQuietly(cursor);
            }
        }
        // id stays -1 when the database could not be opened or the insert failed, and the listener
        // then gets that -1.
        if (id < 0) {
            Logger.error("TaskStore", "The job of " + file.fileName + " could not be stored.");
            listener.onFinished(id, false, job);
            return;
        }
        // On success the job takes its row id. The listener gets the request id, the job and the
        // saved path, which is null for a newly inserted row.
        job.setDbId(id);
        listener.onFailed(requestId, job, localPath);
    }

    private void load(JobDatabase database, String uid) {
        List<DownloadJob> jobs = new ArrayList<DownloadJob>();
        Cursor cursor = null;
        try {
            // Sorted by _id, so jobs come back in the order they were first stored.
            cursor = database.query("download", COLUMNS, "uid=?", new String[]{uid}, null, null, "_id");
            while (cursor.moveToNext()) {
                DownloadFile file = DownloadFile.create(cursor.getInt(1), cursor.getString(2), cursor.getString(3),
                        cursor.getString(4), cursor.getLong(5), cursor.getInt(6), cursor.getString(7),
                        cursor.getString(8), cursor.getString(9));
                DownloadStatus progress = new DownloadStatus();
                progress.fileId = file.fileId;
                progress.localPath = cursor.getString(11);
                progress.state = cursor.getInt(12);
                progress.errorCode = cursor.getInt(13);
                progress.errorMsg = cursor.getString(14);
                progress.downloadedSize = cursor.getLong(15);
                // totalSize comes from the stored file size, since the table has no separate total
                // column.
                progress.totalSize = file.fileSize;
                // Column 10, local_dir, becomes the job's local folder.
                DownloadJob job = DownloadJob.create(uid, file, cursor.getString(10), progress);
                job.setDbId(cursor.getLong(0));
                jobs.add(job);
            }
        } finally {
            DownloaderUtils.closeQuietly(cursor);
        }
        // Called once with the full list, which is empty when the user has no rows.
        listener.onBatchFinished(uid, jobs);
    }

    /**
     * Only the progress columns. add and the save step share this helper, so both write the same
     * five fields.
     */
    private static ContentValues values(DownloadStatus progress) {
        ContentValues values = new ContentValues();
        values.put("local_path", progress.localPath);
        values.put("state", progress.state);
        values.put("error_code", progress.errorCode);
        values.put("error_msg", progress.errorMsg);
        values.put("downloaded_size", progress.downloadedSize);
        return values;
    }
}
