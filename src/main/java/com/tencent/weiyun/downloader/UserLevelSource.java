/*
 * Callback through which the host app reports the user's level.
 */
package com.tencent.weiyun.downloader;

/**
 * Supplies a level value to UserLevelHolder.
 */
public interface UserLevelSource {
    public int getLevel();
}
