/*
 * Bridges the account's login state to the downloader: each getLevel call asks the login manager
 * afresh, so no level is cached here.
 */
package com.tencent.weiyun.download.manager;

import com.tencent.weiyun.AccountManager;
import com.tencent.weiyun.downloader.UserLevelSource;

/**
 * Reads the current user's level on every call, so it follows account changes.
 */
public class UserLevelProvider implements UserLevelSource {

    @Override
    public int getLevel() {
        return AccountManager.getInstance().getLoginManager().getLevel();
    }
}
