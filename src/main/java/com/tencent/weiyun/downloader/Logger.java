package com.tencent.weiyun.downloader;

/**
 * Receiver for module log output, set through DownloadModule.init.
 */
public interface Logger {
    int getLevel();

    void verbose(String tag, String message, Throwable cr);

    void debug(String tag, String message, Throwable cr);

    void info(String tag, String message, Throwable cr);

    void error(String tag, String message, Throwable cr);
}
