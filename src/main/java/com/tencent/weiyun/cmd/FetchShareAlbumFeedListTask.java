package com.tencent.weiyun.cmd;

import com.tencent.weiyun.WeiyunNative;
import com.tencent.weiyun.callback.ShareAlbumFeedListCallback;

/**
 * Runnable that forwards a feed list fetch to the native layer. The refresh flag is passed through
 * without interpretation.
 */
class FetchShareAlbumFeedListTask implements Runnable {

    final CommandManager manager;
    final boolean refresh;
    final ShareAlbumFeedListCallback callback;

    FetchShareAlbumFeedListTask(CommandManager manager, boolean refresh,
            ShareAlbumFeedListCallback callback) {
        this.manager = manager;
        this.refresh = refresh;
        this.callback = callback;
    }

    @Override
    public void run() {
        WeiyunNative.getInstance().fetchShareAlbumFeedList(refresh, callback);
    }

}
