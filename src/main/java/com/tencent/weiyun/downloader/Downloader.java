/*
 * Groups incoming download requests by a key built from type, listener and request key, so that
 * requests for the same data share one DownloadTask. It submits one task per new group to a
 * priority scheduler, and provides helpers that fan progress and results out to every request in a
 * group. Grouping is guarded by the taskMap lock, while pendingFutures and taskRefs, each under
 * its own monitor, hold the handles used for cancelling. The executor and OkHttp client are static
 * and shared by all instances; each instance has its own temp-file and cache handlers.
 */
package com.tencent.weiyun.downloader;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.tencent.weiyun.downloader.module.CacheFileHandler;
import com.tencent.weiyun.downloader.module.Logger;
import com.tencent.weiyun.downloader.module.TmpFileHandler;
import com.tencent.weiyun.downloader.strategy.IpStrategy;
import com.tencent.weiyun.downloader.strategy.PortStrategy;
import com.tencent.weiyun.downloader.strategy.RetryStrategy;
import com.tencent.weiyun.downloader.utils.LazySingleton;
import com.tencent.weiyun.downloader.utils.MultiHashMap;
import com.tencent.weiyun.downloader.utils.task.TaskFuture;
import com.tencent.weiyun.downloader.utils.task.TaskScheduler;
import com.tencent.weiyun.downloader.utils.task.TaskPriority;
import com.tencent.weiyun.downloader.utils.task.PriorityExecutor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class Downloader implements ProgressListener {

    //default request task executor
    private static final PriorityExecutor downloadThreadConfig = new PriorityExecutor("download", 5);
    /**
     * Builds the shared OkHttp client on first use.
     */
    private static LazySingleton<OkHttpClient, Void> clientFactory = new OkHttpClientCreator();

    /**
     * Maps a group key to the requests waiting on that group's single task; all access
     * synchronizes on this map.
     */
    private final MultiHashMap<String, DownloadRequest> taskMap = new MultiHashMap<>();
    /**
     * Future of each group's submitted task, used to cancel it.
     */
    final Map<String, TaskFuture<DownloadResult>> pendingFutures = new HashMap<>();
    final Map<String, WeakReference<DownloadTask>> taskRefs = new HashMap<>();

    final DownloadConfig config;

    private PortStrategy strategyFactory;
    /**
     * Retry IP strategies by slot: setPrimaryStrategy fills 1 and setFallbackStrategy fills 3. The
     * array is handed to each new RetryStrategy.
     */
    private SparseArray<IpStrategy> strategies;

    private final PriorityExecutor defaultExecutor;
    private TaskScheduler executor;

    public Downloader(Context context, String category, boolean supportPauseResume, TaskListener listener) {
        TmpFileHandler tmpFileHandler = new TmpFileHandler(context, category, supportPauseResume);
        CacheFileHandler cacheFileHandler = new CacheFileHandler(context);

        // The Downloader registers itself as the event handler; DownloadTask passes that handler
        // to saveResponse.
        config = new DownloadConfigBuilder()
                .withContext(context)
                .withTag(category)
                .withCache(cacheFileHandler)
                .withTmpFileHandler(tmpFileHandler)
                .withNotifier(listener)
                .withEventHandler(this)
                .withHttpClient(defaultClient())
                .build();
        defaultExecutor = downloadThreadConfig;

        strategies = new SparseArray<>(3);
    }

    private static OkHttpClient defaultClient() {
        return clientFactory.get(null);
    }

    public void setPrimaryStrategy(IpStrategy strategy) {
        strategies.put(1, strategy);
    }

    public void setFallbackStrategy(IpStrategy strategy) {
        strategies.put(3, strategy);
    }

    /**
     * Returns true for any request with a parseable URL, even when it only joins a running group.
     * Only the first request of a group creates and submits a task, with its own RetryStrategy in
     * a copy of the config.
     */
    public final boolean enqueue(DownloadRequest request, boolean highPriority) {
        boolean succeed = false;
        do {
            if (request == null || HttpUrl.parse(request.getUrl()) == null) {
                Logger.warn("Unsupported url.");
                break;
            }

            Logger.info("prepare to download:" + request.getUrl()
                    + ", requestKey=" + request.getKey()
                    + ", requestType=" + request.getType()
                    + ", listener=" + request.getListener());

            succeed = true;

            String groupKey = buildKey(request);
            final boolean first = addTask(groupKey, request);

            if (first) {
                RetryStrategy strategy = new RetryStrategy(request, null, strategies, strategyFactory);

                DownloadConfig taskConfig = config.toBuilder().withRetryStrategy(strategy).build();
                DownloadTask task = new DownloadTask(taskConfig, request, highPriority);
                // Counted before submission, so the count includes tasks still queued.
                DownloadTask.incrementRunningCount();
                //第一次提交时
                TaskScheduler scheduler = (this.executor == null) ? this.defaultExecutor.getScheduler(config.getTag()) : this.executor;
                final TaskFuture<DownloadResult> future = scheduler.submit(task, new TaskCallback(this, groupKey, task), highPriority ? TaskPriority.HIGH : TaskPriority.LOW);
                synchronized (pendingFutures) {
                    pendingFutures.put(groupKey, future);
                }
            }
        } while (false);


        return succeed;
    }

    /**
     * Detaches one request from its group. The shared task is cancelled through its future and its
     * in-flight call only once no requests remain. Temp data is cleared only then, for a data
     * request with deleteCache set.
     */
    public final void cancelTask(DownloadRequest request, boolean deleteCache) {
        do {
            if (request == null) break;

            Logger.info("prepare to cancel:" + request.getUrl()
                    + ", requestKey=" + request.getKey()
                    + ", requestType=" + request.getType()
                    + ", listener=" + request.getListener());

            String groupKey = buildKey(request);
            ArrayList<DownloadRequest> requests = new ArrayList<>(); //all tasks under the group
            if (removeTask(groupKey, request, requests)) {//last request under the group

                TaskFuture<DownloadResult> future;
                synchronized (pendingFutures) {
                    future = pendingFutures.remove(groupKey);
                }
                if (future != null) {
                    future.cancel();
                }

                WeakReference<DownloadTask> task = null;
                synchronized (taskRefs) {
                    task = taskRefs.remove(groupKey);
                }
                if (task != null) {
                    DownloadTask downloadTask = task.get();
                    if (downloadTask != null) {
                        downloadTask.cancel();
                    }
                }

                //only data request need to clear file
                if (deleteCache && request.getType() == 0) {
                    config.getTmpFileHandler().clear(request.getKey());
                }
            }
            notifyCancelled(requests);
        } while (false);
    }

    /**
     * Takes every request out of taskMap, then snapshots and clears the futures and task
     * references under their locks before cancelling outside them.
     */
    public void cancelAll(boolean deleteCache) {
        Collection<DownloadRequest> allRequests = collectAllTasks(true);
        Logger.info("prepare to cancel all from downloader-" + config.getTag());

        ArrayList<TaskFuture<DownloadResult>> futures;
        synchronized (pendingFutures) {
            futures = new ArrayList<>(pendingFutures.values());
            pendingFutures.clear();
        }
        for (TaskFuture<DownloadResult> future : futures) {
            if (future != null) {
                future.cancel();
            }
        }

        ArrayList<WeakReference<DownloadTask>> tasks;
        synchronized (taskRefs) {
            tasks = new ArrayList<>(taskRefs.values());
            taskRefs.clear();
        }
        for (WeakReference<DownloadTask> task : tasks) {
            if (task != null) {
                DownloadTask downloadTask = task.get();
                if (downloadTask != null) {
                    downloadTask.cancel();
                }
            }
        }

        if (deleteCache) {
            for (DownloadRequest request : allRequests) {
                if (request != null && request.getType() == 0) {
                    config.getTmpFileHandler().clear(request.getKey());
                }
            }
        }

        notifyCancelled(allRequests);
    }


    /**
     * The key is the type, then the listener's hash for a non-data request with a listener, then
     * the request key. Type 0 with key abc gives 0abc; type 1 with listener hash 42 gives 142abc.
     * Data requests with the same key therefore share a group whatever their listener.
     */
    private String buildKey(DownloadRequest r) {
        return (r == null) ? null : new StringBuilder(Integer.toString(r.getType()))
                .append((r.getListener() != null && r.getType() != 0) ? r.getListener().hashCode() : "")
                .append(r.getKey())
                .toString();
    }

    /**
     * Returns true when the group was empty, which tells enqueue to submit a task. Data requests
     * always join the group. A stream request is stored only when the group is empty, so a second
     * one with the same group key returns false and is not kept.
     */
    private boolean addTask(String key, DownloadRequest request) {
        boolean addedToEmptyList = false; //needn't lock
        do {
            if (TextUtils.isEmpty(key) || request == null) {
                break;
            }
            synchronized (taskMap) {
                Collection<DownloadRequest> requests = taskMap.get(key);
                boolean notEmpty = requests != null && requests.size() > 0;
                if (request.getType() == 0 || !notEmpty) {
                    taskMap.addValue(key, request);
                }
                addedToEmptyList = !notEmpty;
            }
        } while (false);
        return addedToEmptyList;
    }

    /**
     * With a request, removes just that one; with null, drops the whole group. removeRequests is
     * replaced by what was removed. The return value is true when the group is now empty or
     * absent.
     */
    private boolean removeTask(String key, DownloadRequest request, Collection<DownloadRequest> removeRequests) {
        boolean removeEmptyList = false; //needn't lock
        do {
            if (TextUtils.isEmpty(key)) {
                break;
            }

            synchronized (taskMap) {
                Collection<DownloadRequest> requests = null;
                if (request != null) {
                    if (taskMap.removeValue(key, request) && removeRequests != null) {
                        removeRequests.clear();
                        removeRequests.add(request);
                    }
                } else {
                    requests = taskMap.remove(key);
                    if (requests != null && removeRequests != null) {
                        removeRequests.clear();
                        removeRequests.addAll(requests);
                    }
                }

                requests = taskMap.get(key);
                boolean notEmpty = requests != null && requests.size() > 0;
                removeEmptyList = !notEmpty;
            }
        } while (false);
        return removeEmptyList;
    }

    /**
     * Returns a copy of the group's requests, optionally removing the group; an empty key gives an
     * empty set.
     */
    Collection<DownloadRequest> takeTasks(String key, boolean removeAll) {
        Collection<DownloadRequest> groupedTasks = new HashSet<>();
        do {
            if (TextUtils.isEmpty(key)) {
                break;
            }
            synchronized (taskMap) {
                Collection<DownloadRequest> requests = null;
                if (removeAll) {
                    requests = taskMap.remove(key);
                } else {
                    requests = taskMap.get(key);
                }
                if (requests != null) {
                    groupedTasks.addAll(requests);
                }
            }
        } while (false);
        return groupedTasks;
    }

    /**
     * Flattens every group into one set under the taskMap lock, removing the groups through the
     * iterator when asked.
     */
    private Collection<DownloadRequest> collectAllTasks(boolean removeAll) {
        Collection<DownloadRequest> tasks = new HashSet<>();
        synchronized (taskMap) {
            Iterator<Map.Entry<String, HashSet<DownloadRequest>>> it = taskMap.entrySet().iterator();
            while (true) {
                Collection<DownloadRequest> requests = null;
                if (it.hasNext()) {
                    requests = it.next().getValue();
                } else {
                    break;
                }
                if (requests != null) {
                    tasks.addAll(requests);
                }
                if (removeAll) {
                    it.remove();
                }
            }
        }
        return tasks;
    }

    private void notifyCancelled(Collection<DownloadRequest> requests) {
        if (requests != null) {
            for (DownloadRequest r : requests) {
                if (r != null && r.getListener() != null) {
                    r.getListener().onStart(r);
                }
            }
        }
    }

    /**
     * Wraps a single request so it is notified through the same path as a group.
     */
    void notifyResult(DownloadRequest request, DownloadResult result) {
        do {
            if (request == null) {
                break;
            }
            Collection<DownloadRequest> requests = new HashSet<>();
            requests.add(request);
            notifyResultAll(requests, result);
        } while (false);
    }

    /**
     * A request counts as succeeded only when the result and its stats both exist and the stats
     * report success; a null result is reported as failure.
     */
    void notifyResultAll(Collection<DownloadRequest> requests, DownloadResult result) {
        if (requests != null) {
            for (DownloadRequest r : requests) {
                if (r != null && r.getListener() != null) {
                    boolean succeed = (result != null && result.getStats() != null && result.getStats().isSuccess());
                    r.getListener().onFinished(r, succeed, result);
                }
            }
        }
    }

    private void notifyProgressAll(Collection<DownloadRequest> requests, long total, float progress) {
        if (requests != null) {
            for (DownloadRequest r : requests) {
                if (r != null && r.getListener() != null) {
                    r.getListener().onProgress(r, total, progress);
                }
            }
        }
    }

    /**
     * Progress from a group's task goes to every request currently in that group, without removing
     * any of them.
     */
    @Override
    public void onProgress(DownloadRequest request, long total, float progress) {
        notifyProgressAll(takeTasks(buildKey(request), false), total, progress);
    }
}
