package com.tencent.weiyun.download.manager;

import com.tencent.weiyun.AccountManager;
import com.tencent.weiyun.downloader.LogLevelSource;

/**
 * Reads the current user's level on every call, so it follows account changes.
 */
public class UserIdProvider implements LogLevelSource {

    @Override
    public int getLevel() {
        return AccountManager.getInstance().getLoginManager().getLevel();
    }
}
