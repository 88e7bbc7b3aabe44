package com.tencent.weiyun.downloader.http;

public final class HttpOptions {

    /**
     * When true, HttpClientFactory.create mutates and returns one process-wide client.
     */
    public boolean reuseSharedClient = true;

    /**
     * max idle connections.
     */
    public int maxIdleConnections = 5;

    /**
     * keep alive time in millis.
     */
    public long keepAliveMillis = 5 * 60 * 1000; // 5 min

    /**
     * connect timeout in millis.
     */
    public long connectTimeoutMillis = 60 * 1000; // 60 sec

    /**
     * write timeout in millis.
     */
    public long writeTimeoutMillis = 90 * 1000; // 90 sec

    /**
     * read timeout in millis.
     */
    public long readTimeoutMillis = 90 * 1000; // 90 sec

    /**
     * Used for null options; a public-field instance, so a change here alters the default for
     * every caller.
     */
    static final HttpOptions DEFAULT = new HttpOptions();
}
