package com.tencent.weiyun.cmd;

import com.tencent.weiyun.WeiyunNative;
import com.tencent.weiyun.callback.ShareAlbumMessageListCallback;

/**
 * Runnable that forwards a message list fetch to the native layer. The refresh flag is passed
 * through without interpretation.
 */
class FetchShareAlbumMessageListTask implements Runnable {

    final CommandManager manager;
    final boolean refresh;
    final ShareAlbumMessageListCallback callback;

    FetchShareAlbumMessageListTask(CommandManager manager, boolean refresh,
            ShareAlbumMessageListCallback callback) {
        this.manager = manager;
        this.refresh = refresh;
        this.callback = callback;
    }

    @Override
    public void run() {
        WeiyunNative.getInstance().fetchShareAlbumMessageList(refresh, callback);
    }

}
