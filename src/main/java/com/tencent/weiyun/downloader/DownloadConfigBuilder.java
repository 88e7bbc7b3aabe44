package com.tencent.weiyun.downloader;

import android.content.Context;

import com.squareup.okhttp.OkHttpClient;
import com.tencent.weiyun.downloader.module.CacheFileHandler;
import com.tencent.weiyun.downloader.module.TmpFileHandler;
import com.tencent.weiyun.downloader.strategy.RetryStrategy;

/**
 * Fields are package-private so DownloadConfig and its copying constructor can read them directly.
 */
public class DownloadConfigBuilder {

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

    /** event handler for processing the download request, and collect the download config */
    ProgressListener eventHandler;

    /** creates an empty builder. */
    public DownloadConfigBuilder() {
    }

	/** copies the values of the given config; */
    DownloadConfigBuilder(DownloadConfig request) {
        // Copies references only: client, handlers, listeners and context are the same objects as
        // in the config.
        this.cache = request.cache;
        this.context = request.context;
        this.httpClient = request.httpClient;
        // eventHandler is private in DownloadConfig, hence the getter.
        this.eventHandler = request.getEventHandler();
        this.notifier = request.notifier;
        this.retryStrategy = request.retryStrategy;
        this.tag = request.tag;
        this.tmpFileHandler = request.tmpFileHandler;
    }


    /** setter for the android context; */
    public DownloadConfigBuilder withContext(Context context) {
        this.context = context;
        return this;
    }


    /** setter for the http client .*/
    public DownloadConfigBuilder withHttpClient(OkHttpClient httpClient) {
        this.httpClient = httpClient;
        return this;
    }

   /** setter for the request tag .*/
    public DownloadConfigBuilder withTag(String tag) {
        this.tag = tag;
        return this;
    }

    /** setter for the request retry-strategy.*/
    public DownloadConfigBuilder withRetryStrategy(RetryStrategy retryStrategy) {
        this.retryStrategy = retryStrategy;
        return this;
    }

    /** setter for the cache file handler.*/
    public DownloadConfigBuilder withCache(CacheFileHandler cache) {
        this.cache = cache;
        return this;
    }

    /** setter for the temp file handler.*/
    public DownloadConfigBuilder withTmpFileHandler(TmpFileHandler tmpFileHandler) {
        this.tmpFileHandler = tmpFileHandler;
        return this;
    }

    /** setter for the request notifier.*/
    public DownloadConfigBuilder withNotifier(TaskListener notifier) {
        this.notifier = notifier;
        return this;
    }

    /**
     * Optional. build() does not check it, so it may stay null.
     */
    public DownloadConfigBuilder withEventHandler(ProgressListener eventHandler) {
        this.eventHandler = eventHandler;
        return this;
    }


    /** build the download config request object;
     * @throws  java.lang.IllegalStateException   if the http client or the context is missing.*/
    public DownloadConfig build() {
        // Only httpClient and context are required. Every other field may reach the config as
        // null.
        if (null == this.httpClient) {
            throw new IllegalStateException("okHttpClient == null");
        }
        if (null == this.context) {
            throw new IllegalStateException("context == null");
        }
        // Values are copied into the config, so later setter calls on this builder do not change
        // configs already built.
        return new DownloadConfig(this);
    }
}
