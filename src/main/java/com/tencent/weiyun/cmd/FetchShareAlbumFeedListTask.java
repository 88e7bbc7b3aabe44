package com.tencent.weiyun.cmd;

import com.tencent.weiyun.WeiyunNative;
import com.tencent.weiyun.callback.ShareAlbumFeedListCallback;

/**
 * Runnable that forwards a feed list fetch to the native layer. The s2Only flag is passed through
 * without interpretation.
 */
class FetchShareAlbumFeedListTask implements Runnable {

    final CommandManager manager;
    final boolean s2Only;
    final ShareAlbumFeedListCallback callback;

    FetchShareAlbumFeedListTask(CommandManager manager, boolean s2Only,
            ShareAlbumFeedListCallback callback) {
        this.manager = manager;
        this.s2Only = s2Only;
        this.callback = callback;
    }

    @Override
    public void run() {
        WeiyunNative.getInstance().fetchShareAlbumFeedList(s2Only, callback);
    }

}
