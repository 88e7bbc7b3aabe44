/*
 * Tracks one download of a DownloadFile for an owner into a normalized local directory, with its
 * progress object, state flags and listeners. A caller builds it with create, fills the db id,
 * local path and options through setters, then calls startDownload to turn a DownloadServerInfo
 * into the DownloadRequest that getRequest returns. Flags and options are volatile, so writes from
 * one thread are seen by others. Listeners sit in a weakly referenced set guarded by its own
 * monitor, and getListeners hands out a copy.
 */
package com.tencent.weiyun.download;

import android.text.TextUtils;

import com.tencent.weiyun.downloader.DownloadRequest;
import com.tencent.weiyun.downloader.DownloadRequestBuilder;
import com.tencent.weiyun.utils.FileDigest;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;
import java.util.WeakHashMap;

/** 下载任务 */
public class DownloadJob {

    /* The following fields are not changed */

    private final String ownerUid;
    /**
     * ownerUid, file, localDir and statusInfo are fixed at creation. URLs, request, flags and
     * dbId change through setters.
     */
    private final DownloadFile file;
    /**
     * Holds the result of FileDigest.normalizePath on the directory given to create, not the raw
     * argument.
     */
    private final String localDir;

    private final DownloadStatus statusInfo;

    /**
     * Set only through setDownloadUrl; startDownload builds its request from
     * serverInfo.downloadUrl instead.
     */
    private String downloadUrl;
    private String destPath;
    /**
     * Null until startDownload succeeds once; later calls with a usable serverInfo replace it.
     */
    private DownloadRequest request;

    // Download states
    private volatile boolean paused;
    /**
     * The three state flags are independent: setting one does not clear another, so a job can read
     * as both paused and cancelled.
     */
    private volatile boolean cancelled;
    private volatile boolean completed;

    // Id in db
    private long dbId;
    // Id given to the caller that added the job
    private String requestId;
    private String cookie;
    /**
     * Stored and returned only; startDownload does not pass it to the request builder, which takes
     * its priority from serverType.
     */
    private volatile boolean highPriority;
    private volatile boolean mobileNetworkAllowed;

    // Listeners
    private final Set<DownloadListener> listeners;

    /**
     * The listener set is backed by a WeakHashMap, so a listener held nowhere else can disappear
     * from the job without being removed.
     */
    private DownloadJob(
        final String ownerUid, final String localDir,
        final DownloadFile file, final DownloadStatus statusInfo) {

        this.ownerUid = ownerUid;
        this.localDir = localDir;
        this.file = file;
        this.statusInfo = statusInfo;

        this.listeners = Collections.newSetFromMap(new WeakHashMap<DownloadListener, Boolean>());
    }

    public static DownloadJob create(
        final String ownerUid, final DownloadFile file,
        final String localDir, final DownloadStatus statusInfo) {

        // An empty ownerUid or localDir, or a null file or statusInfo, is rejected before the
        // directory is normalized.
        if (TextUtils.isEmpty(ownerUid) || TextUtils.isEmpty(localDir)
            || null == file || null == statusInfo) {

            throw new IllegalArgumentException("The params jobOwnerUid, localDir, "
                + "file and statusInfo should be valid.");
        }

        // The variable named uid holds the normalized directory that getLocalDir later returns.
        String uid = FileDigest.normalizePath(localDir);
        return new DownloadJob(ownerUid, uid, file, statusInfo);
    }

    //----------------------------------------------------------------
    // Setter
    //----------------------------------------------------------------

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    /**
     * startDownload writes this value as "db_id" into the request's business data, so it must be
     * set first; otherwise "0" is sent.
     */
    public void setDbId(long dbId) {
        this.dbId = dbId;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * Only the value present when startDownload runs reaches the request; changing it later does
     * not rebuild the request.
     */
    public void setLocalPath(String localPath) {
        this.destPath = localPath;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public void setHighPriority(boolean highPriority) {
        this.highPriority = highPriority;
    }

    public void setMobileNetworkAllowed(boolean mobileNetworkAllowed) {
        this.mobileNetworkAllowed = mobileNetworkAllowed;
    }

    /** Builds the downloader request from the server info */
    public void startDownload(DownloadServerInfo serverInfo, com.tencent.weiyun.downloader.DownloadListener listener) {

        // Without serverInfo or a downloadUrl, nothing is built and any earlier request is
        // kept. getRequest may then return null or the previous request.
        if (null != serverInfo && !TextUtils.isEmpty(serverInfo.downloadUrl)) {

            // Every value is stored as a string, so db_id 42 becomes "42" and fileType 3 becomes
            // "3".
            HashMap<String, Object> businessData = new HashMap<String, Object>();

            businessData.put("report", "Weiyun-Report");
            businessData.put("uid", ownerUid);
            businessData.put("db_id", Long.toString(getId()));
            businessData.put("file_name", file.fileName);
            businessData.put("p_dir_key", file.pDirKey);
            businessData.put("file_id", file.fileId);
            businessData.put("sha", file.sha);
            businessData.put("file_type", Integer.toString(file.fileType));

            // Priority comes from serverType, the request key is fileId, and max bytes is the file
            // size. paths carries destPath, which is null if setLocalPath was never called.
            DownloadRequestBuilder builder = new DownloadRequestBuilder()
                    .withUrl(serverInfo.downloadUrl)
                    .withHost(serverInfo.serverName)
                    .withPriority(serverInfo.serverType)
                    .withRequestKey(file.fileId)
                    .withBusinessData(businessData)
                    .withMaxBytes(file.fileSize)
                    .withListener(listener)
                    .withPaths(new String[]{destPath});

            // The header is added only for a non-empty cookie, so a null or "" cookie sends no
            // Cookie header.
            if ( ! TextUtils.isEmpty(serverInfo.cookie)){
                builder.withHeader("Cookie", serverInfo.cookie);
            }
            
            // Replaces any earlier request; one built by an earlier call is no longer reachable
            // from the job.
            this.request = builder.build();
        }
    }

    //----------------------------------------------------------------
    // Getter
    //----------------------------------------------------------------

    public String getOwnerUid() {
        return ownerUid;
    }

    public DownloadFile getFile() {
        return file;
    }

    public String getLocalDir() {
        return localDir;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isCompleted() {
        return completed;
    }

    /**
     * Zero until setDbId is called.
     */
    public long getId() {
        return dbId;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getDestPath() {
        return destPath;
    }

    public String getRequestId() {
        return requestId;
    }

    public boolean isHighPriority() {
        return highPriority;
    }

    public boolean isMobileNetworkAllowed() {
        return mobileNetworkAllowed;
    }

    public DownloadRequest getRequest() {
        return request;
    }

    /**
     * Returns the live status object that other holders also change; copyProgress returns a
     * separate snapshot instead.
     */
    public DownloadStatus getProgress() {
        return statusInfo;
    }

    public DownloadStatus copyProgress() {
        return statusInfo.copy();
    }

    //----------------------------------------------------------------
    // Listeners
    //----------------------------------------------------------------

    /**
     * add a listener
     */
    public void addListener(DownloadListener listener) {
        // Null is ignored, and adding the same listener twice keeps a single entry because the
        // backing map is a set.
        if (null != listener) {
            synchronized (listeners) {
                listeners.add(listener);
            }
        }
    }

    /**
     * add listeners
     */
    public void addListeners(Collection<DownloadListener> listeners) {
        // A null collection is ignored; the target set is locked while all elements are added, so
        // a concurrent getListeners sees all of them or none.
        if (null != listeners) {
            synchronized (this.listeners) {
                this.listeners.addAll(listeners);
            }
        }
    }

    /**
     * copy the listeners
     */
    public Set<DownloadListener> getListeners() {
        // The copy is made under the lock so callers can iterate it without holding the lock;
        // entries in the copy are still weakly held.
        Set<DownloadListener> newListeners =
                Collections.newSetFromMap(new WeakHashMap<DownloadListener, Boolean>());

        synchronized (listeners) {
            newListeners.addAll(listeners);
        }
        return newListeners;
    }
}
