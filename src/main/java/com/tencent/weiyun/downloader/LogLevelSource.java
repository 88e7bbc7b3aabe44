package com.tencent.weiyun.downloader;

/**
 * Supplies a level value to NetworkTypeHolder.
 */
public interface LogLevelSource {
    public int getLevel();
}
