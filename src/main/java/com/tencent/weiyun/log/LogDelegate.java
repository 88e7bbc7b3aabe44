/*
 * Receives every SDK log line with its tag and an optional error; getLevel reports the host's log
 * level.
 */
package com.tencent.weiyun.log;

/**
 * The host app's log output, handed to AccountManager.init.
 */
public interface LogDelegate {

    int getLevel();

    void verbose(String tag, String message, Throwable t);

    void debug(String tag, String message, Throwable t);

    void info(String tag, String message, Throwable t);

    void warn(String tag, String message, Throwable t);

    void error(String tag, String message, Throwable t);
}
