/*
 * Entry point of the downloader. getInstance builds the single module, and its constructor stores
 * the Context that every Downloader later reads. init wires in the level source and the log output
 * as static state. newDownloader checks that stored Context and the url before it builds a
 * Downloader.
 */
package com.tencent.weiyun.downloader;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.weiyun.downloader.module.UserLevelHolder;
import com.tencent.weiyun.downloader.utils.LazySingleton;

/**
 * 下载模块，入口类.
 */
public class DownloadModule {

    /**
     * Lazily builds one shared instance from the first Context given.
     */
    private static LazySingleton<DownloadModule, Context> FACTORY  = new DownloaderFactory();

    public static DownloadModule getInstance(Context context) {
       // Later calls reuse the first instance; their Context is ignored.
       return FACTORY.get(context);
    }

    DownloadModule(Context context) {
        // Replaces the static Context used by every Downloader.
        DownloaderConfig.init(context);
    }

    /**
     * Static and independent of getInstance; a later call replaces both the level source and the
     * log delegate.
     */
    public static void init(UserLevelSource userLevelSource, Logger logger) {
        UserLevelHolder.setSource(userLevelSource);
        com.tencent.weiyun.downloader.module.Logger.setDelegate(logger);
    }

    /**
     * Returns null when no Context has been set or the url is empty.
     */
    public Downloader newDownloader(String url, boolean isOriginal, TaskListener listener) {
        if ((DownloaderConfig.getContext() != null) && (!TextUtils.isEmpty(url))) {
            return new Downloader(DownloaderConfig.getContext(), url, isOriginal, listener);
        }
        return null;
    }

}
