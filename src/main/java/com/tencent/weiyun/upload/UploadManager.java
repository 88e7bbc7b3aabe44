/*
 * Shares its state among three sides: callers of addJob, cancelJob and getJobs, the single worker
 * thread the constructor starts, and the callbacks of the compressor, the command channel and the
 * network status. The queue's monitor guards jobs, queue, suspended and running, and each task's
 * own monitor guards its status; where both are held, queue is taken first. The worker takes a job
 * from next, and upload and send then run it, blocking on the task's answers queue at each
 * asynchronous step until a callback adds the result. Every notice is a Runnable on the main
 * looper that carries a copy of the status.
 */
package com.tencent.weiyun.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.weiyun.AccountManager;
import com.tencent.weiyun.ErrorMessages;
import com.tencent.weiyun.StatusListener;
import com.tencent.weiyun.WeiyunLiteStatus;
import com.tencent.weiyun.callback.ShareAlbumDeleteFileCallback;
import com.tencent.weiyun.callback.ShareAlbumUploadFileCallback;
import com.tencent.weiyun.cmd.CommandManager;
import com.tencent.weiyun.data.WeiyunFile;
import com.tencent.weiyun.log.Logger;
import com.tencent.weiyun.upload.compress.CompressListener;
import com.tencent.weiyun.upload.compress.MediaCompressor;
import com.tencent.weiyun.utils.ErrorCodeUtils;
import com.tencent.weiyun.utils.FileDigest;
import com.tencent.weiyun.utils.NetworkUtils;
import com.tencent.weiyun.utils.WeiyunUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Runs the uploads one at a time on its own thread, high-priority jobs first. A job's file is
 * compressed when the compressor finds that worth it, registered with the album server, and its
 * bytes are sent to the address the server answers. A job that may not use the mobile network waits
 * for Wi-Fi in wifi-only mode; every job waits for a network. Notices go to the listeners on the
 * main thread.
 */
public final class UploadManager implements Runnable, StatusListener, CompressListener {

    /**
     * Job ids start at 1 and are never reused; compressing uses this id to match compressor
     * answers to the running job.
     */
    private final AtomicLong lastJob = new AtomicLong();
    /** The jobs not done, in the order added. queue guards these fields and running. */
    private final Map<Long, UploadTask> jobs = new LinkedHashMap<Long, UploadTask>();
    private final LinkedList<UploadTask> queue = new LinkedList<UploadTask>();
    /** Jobs waiting for a network they may use. */
    private final List<UploadTask> suspended = new ArrayList<UploadTask>();
    /**
     * Set by next and cleared by run under queue's lock; cancelJob and compressing read it.
     */
    private UploadTask running;
    private final Set<UploadListener> listeners = new CopyOnWriteArraySet<UploadListener>();
    private final Handler notifier = new Handler(Looper.getMainLooper());
    private final MediaCompressor compressor;
    /**
     * Volatile because setUploadMode and addJob may run on different threads; addJob copies the
     * value into each job.
     */
    private volatile int uploadMode;

    public UploadManager(Context context) {
        compressor = new MediaCompressor(context, this);
        WeiyunLiteStatus.getInstance().addListener(3, this);
        WeiyunLiteStatus.getInstance().addListener(5, this);
        // The worker runs for the manager's whole life; run returns only when next is interrupted.
        new Thread(this, "upload-manager").start();
    }

    /**
     * Queues the upload and answers its flow id; the job's notices also go to listener.
     */
    public String addJob(UploadInfo info, boolean highPriority, boolean mobileNetworkAllowed, UploadListener listener) {
        UploadTask task = new UploadTask(lastJob.incrementAndGet(), info);
        // For example, batch "u_3" with batchIndex 2 gives "u_3_2"; with no batch, job id 7 gives
        // "7".
        task.flowId = info.batch == null ? Long.toString(task.getId()) : info.batch.id + "_" + info.batchIndex;
        task.listener = listener;
        task.highPriority = highPriority;
        task.mobileNetworkAllowed = mobileNetworkAllowed;
        info.uploadMode = uploadMode;
        task.status.state = 1;
        task.status.localPath = info.filePath;
        task.status.mimeType = info.mimeType;
        task.status.totalSize = info.fileSize;
        // told before the worker can tell anything of the job
        post(task, true, false);
        synchronized (queue) {
            jobs.put(task.getId(), task);
            enqueue(task);
        }
        return task.flowId;
    }

    /**
     * The jobs not done of the album whose key has this hex text.
     */
    public List<UploadTask> getJobs(String dirKey) {
        List<UploadTask> list = new ArrayList<UploadTask>();
        synchronized (queue) {
            // Failed jobs (state 6) and jobs cancelled without remove are still in jobs, so they
            // are listed too; a null dirKey matches jobs whose dirKey is null.
            for (UploadTask task : jobs.values()) {
                if (TextUtils.equals(dirKey, task.getInfo().dirKey)) {
                    list.add(task);
                }
            }
        }
        return list;
    }

    /**
     * Stops the job: a waiting one does not start, a running one stops where it is. With remove
     * the job leaves the manager's jobs, else it stays suspended (state 4); with deleteRemote the
     * file the server registered for it is deleted from the album; with notify the listeners are
     * told.
     */
    public void cancelJob(long jobKey, boolean remove, boolean deleteRemote, boolean notify) {
        UploadTask task;
        synchronized (queue) {
            // A repeated cancel with remove finds nothing and returns; without remove it runs
            // again, and deleteRemote then finds remote already cleared.
            task = remove ? jobs.remove(jobKey) : jobs.get(jobKey);
            if (task == null) {
                return;
            }
            // Once the job is out of queue and suspended it can no longer start; a running job
            // stops at its next check of cancelled.
            queue.remove(task);
            suspended.remove(task);
            task.deleteRemote = deleteRemote;
            task.cancelled = true;
            // the worker deletes the file of its running job when it lets it go
            if (task != running) {
                // A job that is not running can still hold remote from an earlier run that
                // registered its file.
                deleteRemote(task);
            }
        }
        compressor.cancelCompress(task);
        synchronized (task) {
            // Set here because change ignores cancelled jobs, so the worker's later changes leave
            // state 4 in place.
            task.status.state = 4;
        }
        if (notify) {
            post(task, false, remove);
        }
    }

    public void deleteJob(long jobKey) {
        cancelJob(jobKey, true, true, true);
    }

    /**
     * The mode the next jobs are registered with.
     */
    public void setUploadMode(int mode) {
        uploadMode = mode;
    }

    public void addListener(UploadListener listener) {
        listeners.add(listener);
    }

    public void removeListener(UploadListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void run() {
        while (true) {
            UploadTask task;
            try {
                task = next();
            } catch (InterruptedException e) {
                return;
            }
            boolean sent = upload(task);
            synchronized (queue) {
                running = null;
                // No notice goes out here, because cancelJob already set state 4 and told the
                // listeners if asked; the registered file is deleted now if the cancel asked for
                // that.
                if (task.cancelled) {
                    deleteRemote(task);
                    continue;
                }
                // Only a sent job leaves jobs, and only then is removed true.
                if (sent) {
                    jobs.remove(task.getId());
                }
            }
            change(task, sent ? 5 : 6, sent);
        }
    }

    /**
     * Waits for a job the network allows; the others are suspended.
     */
    private UploadTask next() throws InterruptedException {
        synchronized (queue) {
            while (true) {
                while (queue.isEmpty()) {
                    queue.wait();
                }
                UploadTask task = queue.removeFirst();
                Context context = AccountManager.getInstance().getContext();
                // && binds before ?:, so a job barred from mobile data in wifi-only mode needs
                // Wi-Fi, and every other job needs any connected network.
                if (!task.mobileNetworkAllowed && WeiyunLiteStatus.getInstance().isWifiOnly()
                        ? NetworkUtils.isWifiConnected(context) : NetworkUtils.isNetworkAvailable(context)) {
                    running = task;
                    return task;
                }
                // A job the network does not allow is set aside with error 1810004 and state 4,
                // and the loop tries the next job.
                suspended.add(task);
                fail(task, 1810004, null);
                change(task, 4, false);
            }
        }
    }

    /** Holds queue's lock. */
    private void enqueue(UploadTask task) {
        // A normal job goes last, and a high-priority one goes right after the last high-priority
        // job. With [H1, N1, N2], a new H2 steps back from 3 past N2 and N1 and lands at 1, giving
        // [H1, H2, N1, N2].
        int at = queue.size();
        while (task.highPriority && at > 0 && !queue.get(at - 1).highPriority) {
            at--;
        }
        queue.add(at, task);
        queue.notifyAll();
    }

    /**
     * False when the upload failed (the status tells why) or the job was cancelled.
     */
    private boolean upload(final UploadTask task) {
        UploadInfo info = task.getInfo();
        change(task, 3, false);
        String path = info.filePath;
        // When the compressor takes the job, the worker waits for onComplete or onCancel; if
        // onComplete reports a failure, it has already recorded the error.
        if (compressor.startCompress(task)) {
            if (!await(task)) {
                return false;
            }
            path = task.compressedPath;
        }
        // The digest covers the file actually sent and reads all of it, so a cancel made meanwhile
        // is only seen afterwards.
        String sha = FileDigest.computeSha(path);
        if (task.cancelled) {
            return false;
        }
        if (sha == null) {
            fail(task, 1810014, null);
            return false;
        }
        File file = new File(path);
        WeiyunFile upload = WeiyunFile.createUploadFile(path, WeiyunUtils.encode(info.fileName),
                WeiyunUtils.encode(info.remoteDir), file.length(), UploadInfo.hexBytes(sha), info.md5,
                info.sliceSize, info.fileType, info.fileFlags);
        upload.duration = info.duration;
        CommandManager.getInstance().postUploadShareAlbumFile(upload, info.uploadKey, info.uploadSession, info.uploadMode,
                info.uploadFlags, new ShareAlbumUploadFileCallback() {
                    @Override
                    public void onSuccess(WeiyunFile file) {
                        task.remote = file;
                        task.answers.add(true);
                    }

                    @Override
                    public void onFailure(WeiyunFile file, int errorCode, String errorMsg) {
                        fail(task, errorCode, errorMsg);
                        task.answers.add(false);
                    }
                });
        // A cancel made during registration is only seen after the answer, when remote may already
        // be set; run then deletes that file.
        if (!await(task) || task.cancelled) {
            return false;
        }
        synchronized (task) {
            task.status.fileId = task.remote.fileId;
            task.status.updated = true;
            // From here on, totalSize is the size of the file sent, which compression may have
            // changed.
            task.status.totalSize = file.length();
        }
        change(task, 3, false);
        return send(task, file);
    }

    /**
     * PUTs the file to the address the server gave.
     */
    private boolean send(UploadTask task, File file) {
        HttpURLConnection connection = null;
        try (InputStream in = new FileInputStream(file)) {
            connection = (HttpURLConnection) new URL(task.remote.cosUploadInfo).openConnection();
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(file.length());
            OutputStream out = connection.getOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                // Checked once per 8 KB chunk, so a cancel stops the transfer within one chunk.
                if (task.cancelled) {
                    return false;
                }
                out.write(buffer, 0, n);
                boolean step;
                synchronized (task) {
                    task.status.currentSize += n;
                    task.status.updated = false;
                    // For example, 8192 of 200000 bytes gives 4. An empty file never enters this
                    // loop, so totalSize is never zero here, and a notice goes out only when the
                    // whole percent changes.
                    int progress = (int) (task.status.currentSize * 100 / task.status.totalSize);
                    step = progress != task.status.progress;
                    task.status.progress = progress;
                }
                if (step) {
                    post(task, false, false);
                }
            }
            out.close();
            int code = connection.getResponseCode();
            // Any 2xx status counts as sent; any other becomes 1829000 plus the status, so 403
            // gives 1829403, which isPermissionError recognizes.
            if (code / 100 == 2) {
                return true;
            }
            fail(task, 1829000 + code, null);
        } catch (IOException e) {
            Logger.warn("UploadManager", "upload of " + file + " failed: " + e);
            fail(task, ErrorCodeUtils.getErrorCode(e), null);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return false;
    }

    /**
     * Blocks with no time limit until a callback adds an answer. On interrupt it sets the flag
     * again and answers false, so the job fails and the wait in next then throws, which ends run.
     */
    private boolean await(UploadTask task) {
        try {
            return task.answers.take();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    /**
     * Deletes the file registered for a cancelled job from the album, when the cancel asked for
     * that. Holds queue's lock.
     */
    private void deleteRemote(UploadTask task) {
        if (!task.deleteRemote || task.remote == null) {
            return;
        }
        // A failed delete is only logged, and nothing tries it again.
        CommandManager.getInstance().postDeleteShareAlbumFiles(new WeiyunFile[] { task.remote }, new ShareAlbumDeleteFileCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Logger.warn("UploadManager", "cancelled upload not deleted: " + errorCode + " " + errorMsg);
            }
        });
        // Cleared so that neither the worker nor a second cancel deletes the same file again.
        task.remote = null;
    }

    private void fail(UploadTask task, int errorCode, String errorMsg) {
        synchronized (task) {
            task.status.errorCode = errorCode;
            task.status.errorMsg = errorMsg != null ? errorMsg : ErrorMessages.getInstance().messages.get(errorCode);
        }
    }

    /** A cancelled job keeps the state the cancel gave it. */
    private void change(UploadTask task, int state, boolean removed) {
        synchronized (task) {
            // Checked under the task's lock, the same lock cancelJob takes to set state 4, so the
            // state a cancel sets always stays.
            if (task.cancelled) {
                return;
            }
            task.status.state = state;
        }
        post(task, false, removed);
    }

    /**
     * Tells the listeners and the job's own listener on the main thread: added, or the status now.
     */
    private void post(final UploadTask task, final boolean added, final boolean removed) {
        // Copied now, on the calling thread, so the notice carries the status as of this call and
        // not as of when the main thread runs it.
        final UploadStatus status = task.getStatus();
        notifier.post(new Runnable() {
            @Override
            public void run() {
                // The set tells a job listener that is also a global listener only once; the
                // global listeners are read when the Runnable runs, not when it is posted.
                Set<UploadListener> targets = new LinkedHashSet<UploadListener>(listeners);
                if (task.listener != null) {
                    targets.add(task.listener);
                }
                for (UploadListener listener : targets) {
                    if (added) {
                        listener.onTaskAdded(task.flowId, task.getId());
                    } else {
                        listener.onTaskChanged(task.flowId, task.getId(), status, removed);
                    }
                }
            }
        });
    }

    /**
     * A changed transfer mode (3) or network (5) gives the suspended jobs another try.
     */
    @Override
    public void onStatusChanged(int type, int errorCode, int value) {
        synchronized (queue) {
            // Each job goes back to state 1 through enqueue, so priority order holds; next then
            // checks the network again and may suspend the job once more.
            for (UploadTask task : suspended) {
                change(task, 1, false);
                enqueue(task);
            }
            suspended.clear();
        }
    }

    @Override
    public void onComplete(long requestId, boolean success, String destPath, long dateTaken, int errorCode,
                           String errorMessage) {
        UploadTask task = compressing(requestId);
        if (task != null) {
            task.compressedPath = destPath;
            if (!success) {
                fail(task, errorCode, errorMessage);
            }
            task.answers.add(success);
        }
    }

    @Override
    public void onProgress(long requestId, long duration, float progress) {
    }

    @Override
    public void onCancel(long requestId) {
        UploadTask task = compressing(requestId);
        if (task != null) {
            task.answers.add(false);
        }
    }

    /** Only the running job is compressed. */
    private UploadTask compressing(long requestId) {
        synchronized (queue) {
            // An answer for a job that is no longer running is dropped.
            return running != null && running.getId() == requestId ? running : null;
        }
    }
}
