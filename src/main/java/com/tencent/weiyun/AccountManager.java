/*
 * Holds the SDK's process-wide state: the config, application context and host callback stored by
 * init, and transfer managers created on first use. init must run first in each process, because
 * the getters and the lazily built managers use what it stores. setMainProcess then decides
 * whether initMainProcess does anything. getLocalPaths reads the download job database directly to
 * find where finished downloads were saved.
 */
package com.tencent.weiyun;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;

import com.tencent.weiyun.cmd.UDCmdChannelImpl;
import com.tencent.weiyun.db.JobDatabase;
import com.tencent.weiyun.db.JobDbManager;
import com.tencent.weiyun.download.DownloadManager;
import com.tencent.weiyun.downloader.Downloader;
import com.tencent.weiyun.downloader.DownloadModule;
import com.tencent.weiyun.downloader.utils.DownloaderUtils;
import com.tencent.weiyun.cmd.WnsClientProxy;
import com.tencent.weiyun.log.LogDelegate;
import com.tencent.weiyun.log.Logger;
import com.tencent.weiyun.login.LoginManager;
import com.tencent.weiyun.poi.PoiService;
import com.tencent.weiyun.upload.UploadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry to the SDK. init runs in every process of the app, initMainProcess only in the main one.
 */
public final class AccountManager {

    /**
     * Created eagerly; shareAlbumManager and poiService come with it, the downloader and transfer
     * managers only when first asked for.
     */
    private static final AccountManager INSTANCE = new AccountManager();

    private AppConfig config;
    private Context context;
    private HostCallback hostCallback;
    private boolean mainProcess;
    private Downloader downloader;
    private UploadManager uploadManager;
    private DownloadManager downloadManager;
    private final ShareAlbumManager shareAlbumManager = new ShareAlbumManager();
    private final PoiService poiService = new PoiService();

    private AccountManager() {
    }

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    public void init(AppConfig appConfig, Application application, HostCallback callback, LogDelegate logDelegate) {
        config = appConfig;
        context = application.getApplicationContext();
        hostCallback = callback;
        // Copies the host's video limits into the config once, so later changes on the host side
        // are not seen; a null callback throws here after config and context are already set.
        appConfig.videoCompressConfig = callback.getCompressConfig();
        // From here on the SDK's log output goes to the given delegate.
        Logger.setDelegate(logDelegate);
    }

    public void setMainProcess(boolean isMainProcess) {
        mainProcess = isMainProcess;
    }

    /**
     * Starts what only the main process runs; does nothing in other processes.
     */
    public void initMainProcess() {
        // mainProcess stays false until setMainProcess(true), so that call must come before this
        // one.
        if (!mainProcess) {
            return;
        }
        Logger.info("AccountManager", "main process started, logged in: " + getLoginManager().isLoggedIn());
        // initWns runs only on this path, so only the main process starts that client.
        WnsClientProxy.getInstance().initWns();
    }

    public Context getContext() {
        return context;
    }

    public AppConfig getConfig() {
        return config;
    }

    /**
     * The host app's callback given to init.
     */
    public HostCallback getStatusListener() {
        return hostCallback;
    }

    /**
     * The login and the current user.
     */
    public LoginManager getLoginManager() {
        return LoginManager.getInstance();
    }

    /**
     * The HTTP engine's "image" downloader, which fetches what the image loader shows.
     */
    public synchronized Downloader getDownloader() {
        // synchronized so two threads can't each build one; the "image" downloader is made once
        // with init's context and then reused.
        if (downloader == null) {
            downloader = DownloadModule.getInstance(context).newDownloader("image", false, null);
        }
        return downloader;
    }

    /**
     * Stops every running transfer of the downloader.
     */
    public void pauseAllDownloads() {
        // Builds the downloader first if nothing has asked for it yet.
        getDownloader().cancelAll(false);
    }

    /**
     * The downloader holds nothing back after a pause; a stopped request is started again by its owner.
     */
    public void resumeAllDownloads() {
    }

    public synchronized UploadManager getUploadManager() {
        if (uploadManager == null) {
            // Made once, on the first call, with the context stored by init.
            uploadManager = new UploadManager(context);
        }
        return uploadManager;
    }

    /**
     * The manager of the cloud-file downloads; the first call starts it (status listeners, the
     * command channel that gives the addresses).
     */
    public synchronized DownloadManager getDownloadManager() {
        if (downloadManager == null) {
            // The DownloadManager singleton is bound to the command channel only on the first call
            // through here.
            downloadManager = DownloadManager.getInstance();
            downloadManager.init(UDCmdChannelImpl.getInstance());
        }
        return downloadManager;
    }

    /**
     * Where the user's finished downloads of the file (by its id or its sha) were saved, newest
     * first.
     */
    public List<String> getLocalPaths(String uid, String fileId, String sha) {
        List<String> paths = new ArrayList<String>();
        JobDatabase database = JobDbManager.getInstance().open(true);
        // When the database can't be opened, the caller gets an empty list, never null.
        if (database == null) {
            return paths;
        }
        Cursor cursor = null;
        try {
            // Rows must belong to uid, have state "4" and match fileId or sha; a row that matches
            // only the sha also counts, and insert_time DESC puts the latest first.
            cursor = database.query("download", new String[]{"local_path"}, "uid=? AND state=? AND (file_id=? OR cloud_sha=?)",
                    new String[]{uid, "4", fileId, sha}, null, null, "insert_time DESC");
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        } finally {
            // The cursor is closed before the database is handed back, even when the query throws.
            DownloaderUtils.closeQuietly(cursor);
            JobDbManager.getInstance().close(database);
        }
        return paths;
    }

    public ShareAlbumManager getShareAlbumManager() {
        return shareAlbumManager;
    }

    public PoiService getPoiService() {
        return poiService;
    }
}
