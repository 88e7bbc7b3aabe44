package com.tencent.weiyun.cmd;

import com.tencent.weiyun.WeiyunNative;

/**
 * Queued by postFetchShareAlbumUserInfo. It only forwards the callback to the native fetch, on the
 * handler thread.
 */
class FetchShareAlbumUserInfoTask implements Runnable {

    final CommandManager manager;
    final com.tencent.weiyun.callback.ResultCallback callback;

    FetchShareAlbumUserInfoTask(final CommandManager manager,
                      final com.tencent.weiyun.callback.ResultCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void run() {
        WeiyunNative.getInstance().fetchShareAlbumUserInfo(callback);
    }

}
