package com.tencent.weiyun.download.listener;

import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.weiyun.db.JobDatabase;
import com.tencent.weiyun.db.JobDbManager;
import com.tencent.weiyun.download.DownloadJob;
import com.tencent.weiyun.downloader.utils.DownloaderUtils;
import com.tencent.weiyun.downloader.utils.FileUtils;
import com.tencent.weiyun.log.Logger;
import com.tencent.weiyun.utils.FileDigest;

import java.io.File;

/**
 * download process step of doing up-to-date checking;
 * <p/>
 * 检查本地是否已有同sha的文件,
 * 查询数据库里已完成的下载/上传任务,
 * <p/>
 */
public class LocalDownloadProcessor implements Handler.Callback {

    /**
     * The only message type, so cancel() clears every job still waiting in the queue.
     */
    private static final int MSG_HANDLE_DOWNLOAD_FILE = 1;
    private final LocalCheckListener listener;
    private final Handler handler;

    public LocalDownloadProcessor(LocalCheckListener listener) {
        this.listener = listener;
        // Each instance starts its own looper thread. Checks run one at a time, off the caller's
        // thread, in the order enqueue() posted them.
        HandlerThread thread = new HandlerThread("download-local-processor");
        thread.start();
        this.handler = new Handler(thread.getLooper(), this);
    }


    /** add job to the local check queue */
    public void enqueue(DownloadJob job) {
        // Null jobs are dropped here, so the handler never receives a null job from this path.
        if (null == job) {
            return;
        }
        final Message msg = Message.obtain(handler, MSG_HANDLE_DOWNLOAD_FILE, job);
        msg.sendToTarget();
    }

    /** clear the pending task */
    public void cancel() {
        // Removes only jobs still queued. A check that has already started runs to the end and
        // still reports.
        handler.removeMessages(MSG_HANDLE_DOWNLOAD_FILE);
    }


    /** inner dispatch message event */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_HANDLE_DOWNLOAD_FILE:
                processTask((DownloadJob) msg.obj);
                break;
        }
        // Returns true for every message, so Handler's own handleMessage is never called.
        return true;
    }

    /** checks whether the file of the job is already available locally and reports the result */
    private void processTask(DownloadJob job) {
        if (null == job) {
            return;
        }

        String localPath = job.getDestPath();
        String sha = job.getFile().sha;
        String targetDir = job.getLocalDir();
        String fileName = job.getFile().fileName;
        long totalSize = job.getFile().fileSize;
        long lastSize = job.getProgress().downloadedSize;
        // Room still needed in the target directory, e.g. totalSize 1000 with 400 already
        // downloaded gives 600.
        long remainSize = totalSize - lastSize;

        //first phase, check local same files.

        //1.check if the job finished
        if (job.isCompleted()) {
            // The job can be completed elsewhere while this runs. Every completed check returns
            // without calling the listener, and the check repeats before each costly step.
            return;
        }
        // The job's own path counts as a hit only if its sha still matches. An empty path goes on
        // to the next checks.
        if (!TextUtils.isEmpty(localPath) && TextUtils.equals(sha, FileDigest.computeSha(localPath))) {
            listener.onResult(job.getId(), true, false, false, localPath);
            return;
        }
        //2.check if the job finished
        if (job.isCompleted()) {
            return;
        }
        // Space is checked before the directory's existence. Too little space reports
        // notEnoughSpace with an empty path.
        if (!FileDigest.isSizeMatch(targetDir, remainSize)) {
            listener.onResult(job.getId(), false, false, true, "");
            return;
        }

        //3.check if the job finished
        if (job.isCompleted()) {
            return;
        }
        // A missing target directory reports dirUnavailable with an empty path.
        if (!FileDigest.exists(targetDir)) {
            listener.onResult(job.getId(), false, true, false, "");
            return;
        }

        //4.check if the job finished
        if (job.isCompleted()) {
            return;
        }
        String targetPath = FileDigest.buildPath(targetDir, fileName);
        //5.check if the job finished
        if (job.isCompleted()) {
            return;
        }
        //find local file

        String originPath = findLocalPath(sha);
        // A stored path equal to localPath is skipped, since it already failed the sha check above
        // or was empty.
        if (!TextUtils.isEmpty(originPath) && !TextUtils.equals(localPath, originPath)) {
            // The stored record may no longer match the file on disk, so the file is hashed again
            // before reuse.
            if (TextUtils.equals(sha, FileDigest.computeSha(originPath))) {
                //found the same file
                if (!TextUtils.equals(targetDir, FileDigest.resolvePath(originPath))) {
                    //表示可以复制重新生成一个文件.
                    // A copy in another directory is copied to targetPath. The result reports
                    // targetPath even when ok is false.
                    boolean ok = FileUtils.copy(new File(originPath), new File(targetPath));
                    listener.onResult(job.getId(), ok, false, false, targetPath);
                } else {
                    //the file already lies in the target directory, use it directly.
                    listener.onResult(job.getId(), true, false, false, originPath);
                }
                // Any sha-matching copy ends the check here, whether or not the copy worked.
                return;
            }
        }
        // With no usable local copy, the miss carries targetPath as the place to download to.
        if (job.isCompleted()) {
            return;
        }
        //not found the same file, real download now;
        listener.onResult(job.getId(), false, false, false, targetPath);
    }

    /** finds the local path of a download or upload job in the db with the given sha */
    private String findLocalPath(String sha) {
        // Stays null when the database cannot be opened or neither table has a matching row.
        String localPath = null;

        //从Download下载库的表里查询一下，是否有此文件
        JobDbManager manager = JobDbManager.getInstance();

        Cursor cursor = null;
        JobDatabase database = manager.open(true);
        if (null == database) {
            Logger.error("DownloadLocalProcessor", "findLocalInfo: Job db is null.");
            return null;
        }
        try {
            {
                // The download table matches on cloud_sha with state 4. "limit 1" rides on the
                // order clause, so only the newest row by insert_time is read.
                cursor = database.query(
                        "download",
                        new String[]{"local_path"},
                        "cloud_sha=? AND state=? ",
                        new String[]{sha, Integer.toString(4)},
                        null, null, "insert_time DESC limit 1"
                );
                if (cursor != null && cursor.moveToNext()) {
                    localPath = cursor.getString(0);
                }
            }
        } catch (Throwable e) {
            Logger.error("DownloadLocalProcessor", "", e);
        } finally {
            // Closed in finally, even after a query error. Errors are only logged and count as no
            // match.
            DownloaderUtils.closeQuietly(cursor);
        }

        //Download无，再从上传库的表里查询一下
        if (TextUtils.isEmpty(localPath)) {
            //从Upload库的表里查询一下，是否有此文件
            try {
                // The fallback upload table matches on local_sha with state 5, not 4.
                cursor = database.query(
                        "upload",
                        new String[]{"local_path"},
                        "local_sha=? AND state=? ",
                        new String[]{sha, Integer.toString(5)},
                        null, null, "insert_time DESC limit 1"
                );
                if (cursor != null && cursor.moveToNext()) {
                    localPath = cursor.getString(0);
                }
            } catch (Throwable e) {
                Logger.error("DownloadLocalProcessor", "", e);
            } finally {
                DownloaderUtils.closeQuietly(cursor);
            }
        }

        // Reached after both queries whatever they threw, since each catches Throwable.
        JobDbManager.getInstance().close(database);
        return localPath;
    }
}
