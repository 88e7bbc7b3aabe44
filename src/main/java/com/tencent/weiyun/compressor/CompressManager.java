/*
 * Tracks compress requests by id and runs them as tasks on a shared priority executor. submit
 * records the request, builds an image or general task and stores the future it gets back. cancel
 * and cancelAll remove the entries, cancel the future and any live task, and can delete the output
 * file. onProgress forwards task progress to the callback only while the request is still
 * recorded. Each map has its own lock, and no two locks are ever held at once.
 */
package com.tencent.weiyun.compressor;

import com.tencent.weiyun.compressor.log.CompressLog;
import com.tencent.weiyun.compressor.core.general.GeneralCompressTask;
import com.tencent.weiyun.compressor.image.ImageCompressTask;
import com.tencent.weiyun.downloader.utils.FileUtils;
import com.tencent.weiyun.downloader.utils.task.PriorityExecutor;
import com.tencent.weiyun.downloader.utils.task.TaskFuture;
import com.tencent.weiyun.downloader.utils.task.TaskPriority;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 压缩任务管理类
 */
class CompressManager implements TaskObserver {
    /**
     * One executor is shared by every manager instance; each manager draws its own scheduler from
     * it using clientName.
     */
    private static final PriorityExecutor DEFAULT_COMPRESS_GROUP;

    static {
        DEFAULT_COMPRESS_GROUP = new PriorityExecutor("compress", 1);
    }

    private final String clientName;

    private final PriorityExecutor group;

    /**
     * Receives onStart and onProgress from this class; when it is null those notifications are
     * skipped.
     */
    final CompressCallback callback;

    /**
     * This map decides whether a request is active. submit refuses a duplicate id, cancel acts
     * only on ids found here, and onProgress reports only for ids still present.
     */
    final Map<Long, CompressRequest> requestsByKey;
    final Map<Long, TaskFuture<CompressResponse>> responsesByKey;
    /**
     * Held through weak references, so an entry here does not keep a task alive; cancel skips
     * tasks that have already been collected.
     */
    final Map<Long, WeakReference<CompressTask>> tasksByKey;

    public CompressManager(String name, CompressCallback callback) {
        this.requestsByKey = new HashMap<>();
        this.responsesByKey = new HashMap<>();
        this.tasksByKey = new HashMap<>();

        this.clientName = name;
        this.callback = callback;
        this.group = DEFAULT_COMPRESS_GROUP;
    }

    /**
     * submit compress task
     */
    public final boolean submit(CompressRequest request, boolean wait) {
        // Returns false only for a null request or null args. A duplicate id returns true without
        // scheduling anything.
        boolean result = true;

        if (request == null || request.getArgs() == null) {
            CompressLog.warn("Invalid request.");
            result = false;
        } else {
            CompressRequest.CompressArgs arguments = request.getArgs();
            long requestKey = request.getId();
            CompressLog.info("prepare to compress:" + arguments.getSourcePath() + ", requestKey=" + requestKey
                    + ", requestType=" + request.getRequestType());

            // add to request cache
            boolean containRequest;
            // The check and the insert happen under one lock, so two submits with the same id
            // cannot both create tasks.
            synchronized (requestsByKey) {
                containRequest = requestsByKey.containsKey(requestKey);
                if (!containRequest) {
                    requestsByKey.put(requestKey, request);
                }
            }

            // check the request having added
            if (containRequest) {
                CompressLog.debug(clientName, "The request with requestKey=" + requestKey + " has added.");
            } else {
                CompressTask task;
                // Type 0 (image) uses ImageCompressTask; every other type, video included, uses
                // GeneralCompressTask.
                if (request.isCompress()) {
                    task = new ImageCompressTask(request, this);
                } else {
                    task = new GeneralCompressTask(request, this);
                }

                TaskFuture<CompressResponse> result2 = this.group.getScheduler(clientName).submit(task,
                        new CompressTaskListener(this, requestKey, task),
                        (wait) ? TaskPriority.HIGH : TaskPriority.LOW);

                // 缓存任务结果
                synchronized (responsesByKey) {
                    // cancel and cancelAll look the future up here to stop a task that is still
                    // queued or running.
                    responsesByKey.put(requestKey, result2);
                }
            }
        }

        return result;
    }

    /**
     * cancel the compress reqeust
     */
    public final void cancel(CompressRequest request, boolean clearDest) {
        // Only a key still present is cancelled: first the pending result, then the live task,
        // then the output file if requested.
        if (request != null) {
            long requestKey = request.getId();
            CompressLog.info("prepare to cancel:" + request.getArgs().getSourcePath() + ", requestKey=" + requestKey
                    + ", requestType=" + request.getRequestType());
            boolean removed;
            synchronized (requestsByKey) {
                removed = (requestsByKey.remove(requestKey) != null);
            }

            if (removed) {
                TaskFuture<CompressResponse> response;
                synchronized (responsesByKey) {
                    response = responsesByKey.remove(requestKey);
                }

                if (response != null) {
                    response.cancel();
                }

                WeakReference<CompressTask> taskRef;
                synchronized (tasksByKey) {
                    taskRef = tasksByKey.remove(requestKey);
                }

                if (taskRef != null) {
                    CompressTask task = taskRef.get();
                    if (task != null) {
                        task.cancel();
                    }
                }

                if (clearDest) {
                    // clearDest deletes the unfinished output file.
                    FileUtils.delete(request.getArgs().getTargetPath(), true);
                }
            }

            // Runs whether or not the key was found. With CompressHandler as the callback, every
            // cancel command sends a 1813 message to the request's reply messenger.
            if (callback != null) {
                callback.onStart(request);
            }
        }
    }

    public final void cancelAll(boolean clearDest) {
        CompressLog.info("prepare to cancel all from compressor-" + clientName);
        Collection<CompressRequest> requests;
        synchronized (requestsByKey) {
            // The snapshot and the clear happen under one lock, so requests submitted later are
            // untouched and each cleared request is handled once below.
            requests = new ArrayList<>(requestsByKey.values());
            requestsByKey.clear();
        }

        Collection<TaskFuture<CompressResponse>> responses;
        synchronized (responsesByKey) {
            responses = new ArrayList<>(responsesByKey.values());
            responsesByKey.clear();
        }

        // Futures are cancelled after the lock is released, so responsesByKey is not locked while
        // cancel runs.
        for (TaskFuture<CompressResponse> cur : responses) {
            if (cur != null) {
                cur.cancel();
            }
        }

        Collection<WeakReference<CompressTask>> tasks;
        synchronized (tasksByKey) {
            tasks = new ArrayList<>(tasksByKey.values());
            tasksByKey.clear();
        }

        for (WeakReference<CompressTask> cur : tasks) {
            if (cur != null) {
                CompressTask task = cur.get();
                if (task != null) {
                    task.cancel();
                }
            }
        }

        // Deletion uses the snapshot, so only target files of requests that were recorded when
        // cancelAll began are removed.
        if (clearDest) {
            for (CompressRequest cur : requests) {
                FileUtils.delete(cur.getArgs().getTargetPath(), true);
            }
        }

        if (callback != null) {
            for (CompressRequest cur : requests) {
                callback.onStart(cur);
            }
        }
    }

    @Override
    public void onProgress(long requestKey, long totalSize, float progress) {
        CompressRequest request;
        synchronized (requestsByKey) {
            request = requestsByKey.get(requestKey);
        }

        if (request != null && callback != null) {
            callback.onProgress(request, totalSize, progress);
        }
    }

}
