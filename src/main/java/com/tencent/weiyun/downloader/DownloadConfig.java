package com.tencent.weiyun.downloader;

import android.content.Context;

import com.squareup.okhttp.OkHttpClient;
import com.tencent.weiyun.downloader.module.CacheFileHandler;
import com.tencent.weiyun.downloader.module.TmpFileHandler;
import com.tencent.weiyun.downloader.strategy.RetryStrategy;

/**
 * ok http downloadExecutor总的一个配置入口
 */
public class DownloadConfig {

    /** base host client , reference the okhttp; */
    OkHttpClient httpClient;

    /** tag for download request */
    String tag;

    /** default retry-strategy */
    RetryStrategy retryStrategy;

    /** cache file get and create handler; */
    CacheFileHandler cache;

    /** temp file get and create handler; */
    TmpFileHandler tmpFileHandler;

    /** listener for all the downloadExecutor request across the host; */
    TaskListener notifier;

    /** the android context. */
    Context context;

    /**
     * Private, unlike the other fields, so DownloadConfigBuilder reads it through
     * getEventHandler().
     */
    private ProgressListener eventHandler;

    /** created by DownloadConfigBuilder */
    DownloadConfig(DownloadConfigBuilder builder) {
        // Reached through DownloadConfigBuilder.build(), which has already rejected a null
        // httpClient or context.
        this.cache = builder.cache;
        this.context = builder.context;
        this.httpClient = builder.httpClient;
        this.eventHandler = builder.eventHandler;
        this.notifier = builder.notifier;
        this.retryStrategy = builder.retryStrategy;
        this.tag = builder.tag;
        this.tmpFileHandler = builder.tmpFileHandler;
    }

    /**
     * Returns a new builder preloaded with this config's values. Changing and building it leaves
     * this config as it is.
     */
    public DownloadConfigBuilder toBuilder() {
        return new DownloadConfigBuilder(this);
    }

    public OkHttpClient getClient() {
        return httpClient;
    }

    public String getTag() {
        return tag;
    }

    public RetryStrategy getStrategy() {
        return retryStrategy;
    }

    public CacheFileHandler getCacheHandler() {
        return cache;
    }

    public TmpFileHandler getTmpFileHandler() {
        return tmpFileHandler;
    }

    public TaskListener getListener() {
        return notifier;
    }

    public ProgressListener getEventHandler() {
        return eventHandler;
    }
}
