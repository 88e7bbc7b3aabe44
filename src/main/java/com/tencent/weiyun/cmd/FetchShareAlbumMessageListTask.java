package com.tencent.weiyun.cmd;

import com.tencent.weiyun.WeiyunNative;
import com.tencent.weiyun.callback.ShareAlbumMessageListCallback;

/**
 * Runnable that forwards a message list fetch to the native layer. The s2Only flag is passed
 * through without interpretation.
 */
class FetchShareAlbumMessageListTask implements Runnable {

    final CommandManager manager;
    final boolean s2Only;
    final ShareAlbumMessageListCallback callback;

    FetchShareAlbumMessageListTask(CommandManager manager, boolean s2Only,
            ShareAlbumMessageListCallback callback) {
        this.manager = manager;
        this.s2Only = s2Only;
        this.callback = callback;
    }

    @Override
    public void run() {
        WeiyunNative.getInstance().fetchShareAlbumMessageList(s2Only, callback);
    }

}
