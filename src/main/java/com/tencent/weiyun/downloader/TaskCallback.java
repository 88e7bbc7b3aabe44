/*
 * Completes a download future by handing its result to every request waiting under the same task
 * key. onFutureBegin records the task weakly in the owner's taskRefs. onFutureDone removes the key
 * from taskRefs and pendingFutures, then takes the queued requests from the owner and notifies
 * them, unless the future was cancelled without a successful result. For a successful type 0
 * result, the single temp file is renamed or copied to each request's target paths and each
 * request gets its own stats copy. Other results go to all requests unchanged.
 */
package com.tencent.weiyun.downloader;

import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.weiyun.downloader.module.Logger;
import com.tencent.weiyun.downloader.utils.FileUtils;
import com.tencent.weiyun.downloader.utils.future.Future;
import com.tencent.weiyun.downloader.utils.future.FutureListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

class TaskCallback implements FutureListener<DownloadResult> {
    /**
     * The same key indexes owner.taskRefs and owner.pendingFutures, and selects the requests
     * passed to takeTasks.
     */
    private final String taskKey;
    /**
     * Held weakly so this callback does not keep the task alive; if the task has been collected,
     * the start time falls back to the current time and elapsedMillis comes out near zero.
     */
    private final WeakReference<DownloadTask> listenerRef;
    final Downloader owner;

    public TaskCallback(Downloader owner, String key, DownloadTask DownloadTask) {
        this.owner = owner;
        this.taskKey = key;
        this.listenerRef = new WeakReference<>(DownloadTask);
    }

    @Override
    public void onFutureBegin(Future<DownloadResult> future) {
        // A second begin for a key that is already registered only logs, and the first reference
        // stays in place.
        synchronized (owner.taskRefs) {
            WeakReference<DownloadTask> lastRef = owner.taskRefs.get(taskKey);
            if (lastRef != null) {
                Logger.error("ERROR: same task..!!!!!! something wrong, please check :(");
            } else {
                owner.taskRefs.put(taskKey, listenerRef);
            }
        }
    }

    @Override
    public void onFutureDone(Future<DownloadResult> future) {
        final DownloadTask DownloadTask = listenerRef.get();

        final long startTime = DownloadTask != null ? DownloadTask.getStartTime() : SystemClock.uptimeMillis();

        synchronized (owner.taskRefs) {
            owner.taskRefs.remove(taskKey);
        }

        synchronized (owner.pendingFutures) {
            owner.pendingFutures.remove(taskKey);
        }

        final DownloadResult result = future.getResult();
        // A cancelled future without a successful result notifies nobody and never calls
        // takeTasks; a successful result is still delivered even when the future reports
        // cancelled.
        if ((result == null || !result.getStats().isSuccess()) && future.isCancelled()) {
            // cancelled without a successful result
        } else {
            Collection<DownloadRequest> requests = owner.takeTasks(taskKey, true);
            if (result != null && result.getStats().isSuccess()) {

                if (result.getRequest().getType() == 0) {
                    // Without a temp path nothing can be copied, so the shared result is marked
                    // with resultCode 2 and sent to every request.
                    if ( TextUtils.isEmpty(result.getStats().tmpPath) ) {
                        Logger.error("ERROR: tmp file miss.. :(");
                        result.getStats().resultCode = 2;
                        result.getStats().elapsedMillis = (SystemClock.uptimeMillis() - startTime);

                        owner.notifyResultAll(requests, result);
                    } else {
                        // copy tmp file to true path.
                        final ResponseBuilder tplBuilder = result.toBuilder();
                        final File tmpFile = new File(result.getStats().tmpPath);
                        // Read once, before any rename or copy, and used as the expected length of
                        // every copied target.
                        final long tmpFileSize = tmpFile.length();

                        // Holds targets already written for earlier requests. A later request
                        // naming the same path string reuses it without copying again. Copied
                        // targets are stored as absolute paths and renamed ones as given.
                        final Set<String> finishedTargets = new HashSet<>(requests.size());

                        boolean containsBgTasks = false;
                        // Counts down so that i is 0 on the last request; with three requests it
                        // becomes 2, 1, 0.
                        int i = requests.size();
                        for (DownloadRequest request : requests) {
                            i--;

                            if ( request == null )  {
                                continue;
                            }

                            // The flag is set before the rename check, so a rename happens only on
                            // the last request and only if no request seen so far, including that
                            // last one, was background.
                            if (!containsBgTasks && !request.isForeground()) {
                                containsBgTasks = true;
                            }
                            Logger.verbose("copy for:" + request.toString());

                            String finalTarget = null;
                            if (request.getTargetPaths() != null) {

                                for (String originalTarget : request.getTargetPaths()) {
                                    if (TextUtils.isEmpty(originalTarget)) {
                                        continue;
                                    }

                                    if ( finishedTargets.contains(originalTarget) ) {
                                        finalTarget = originalTarget;
                                        break;
                                    }

                                    final File targetFile = new File(originalTarget);

                                    // 最后一个请求且无后台任务时直接改名(减少IO)
                                    if ( i == 0 && !containsBgTasks && tmpFile.exists()
                                            && tmpFile.renameTo(targetFile)) {
                                        finalTarget = originalTarget;
                                        Logger.verbose("rename to "+ originalTarget + " finished, src length=" + tmpFileSize);
                                    }
                                    else {
                                        // 最多尝试2次，校验复制后的长度
                                        int attempt = 0;
                                        // Tries at most two copies. A copy that fails, or whose
                                        // length differs from the temp file, is retried; a copy
                                        // with the wrong length is deleted first.
                                        while (attempt < 2) {
                                            if (FileUtils.copy(tmpFile, targetFile)) {
                                                final long targetFileSize = targetFile.length();
                                                Logger.verbose("copy to " + originalTarget
                                                        + " finished, src length=" + tmpFileSize
                                                        + ", dest length=" + targetFileSize + ", attempt=" + attempt);
                                                if (tmpFileSize == targetFileSize) {
                                                    finalTarget = targetFile.getAbsolutePath();
                                                    break;
                                                } else {
                                                    FileUtils.delete(targetFile);
                                                }
                                            }
                                            attempt++;
                                        }
                                    }

                                    // The first target that succeeds ends this request's path
                                    // loop. A failed target is deleted and the next path is tried.
                                    if (!TextUtils.isEmpty(finalTarget)) {
                                        finishedTargets.add(finalTarget);
                                        break;
                                    } else {
                                        FileUtils.delete(targetFile);
                                    }

                                }

                                // Each request gets its own stats copy, so its elapsedMillis is
                                // measured up to its own notification.
                                final TaskStats stats = result.getStats().copy();
                                stats.elapsedMillis = (SystemClock.uptimeMillis() - startTime);

                                tplBuilder.addStats(stats);
                                tplBuilder.setRequest(request);

                                // No target path could be written, so the result is sent without
                                // setting a file path.
                                if (TextUtils.isEmpty(finalTarget)) {
                                    // 其实是失败了...
                                    StringBuilder sb = new StringBuilder();
                                    for ( String s : request.getTargetPaths() ) {
                                        sb.append(s).append(';');
                                    }
                                    Logger.verbose("copy to " + sb.toString() + " failed.");
                                    owner.notifyResult(request, tplBuilder.build());
                                    continue;
                                }

                                tplBuilder.setFilePath(finalTarget);
                                owner.notifyResult(request, tplBuilder.build());
                            } else {
                                // A request without target paths gets the result with its stats
                                // and request set, but no file path.
                                final TaskStats stats = result.getStats().copy();
                                stats.elapsedMillis = (SystemClock.uptimeMillis() - startTime);

                                tplBuilder.addStats(stats);
                                tplBuilder.setRequest(request);
                                owner.notifyResult(request, tplBuilder.build());
                            }
                        }

                        // save to fileCache
                        if (containsBgTasks) {
                            // The temp file still exists here, because a rename only happens when
                            // no request is background.
                            owner.config.getCacheHandler().cacheFile(
                                    result.getRequest().getKey(), result.getStats().tmpPath);
                        }
                    }

                    // Reached for any data request success, whether or not the temp file was
                    // present.
                    owner.config.getTmpFileHandler().clear(result.getRequest().getKey());
                } else {
                    // A stream request's result is passed through unchanged to every request.
                    owner.notifyResultAll(requests, result);
                }
            } else {
                Logger.warn("download failed, response==null "
                        + (result == null ? "true." : "false, state=" + result.getStats().resultCode));
                // The shared result gets its elapsed time before it goes to every request; a null
                // result is passed on as null.
                if ( result != null ) result.getStats().elapsedMillis = SystemClock.uptimeMillis() - startTime;
                owner.notifyResultAll(requests, result);
            }
        }
    }
}
