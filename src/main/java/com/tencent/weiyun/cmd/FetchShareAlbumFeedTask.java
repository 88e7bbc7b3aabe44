/*
 * Fetches one feed by its id. The constructor records feedId and callback, and run passes them to
 * WeiyunNative's fetchShareAlbumFeed.
 */
package com.tencent.weiyun.cmd;

import com.tencent.weiyun.WeiyunNative;
import com.tencent.weiyun.callback.ShareAlbumFeedCallback;

class FetchShareAlbumFeedTask implements Runnable {

    final CommandManager manager;
    final String feedId;
    final ShareAlbumFeedCallback callback;

    FetchShareAlbumFeedTask(CommandManager manager, String feedId,
            ShareAlbumFeedCallback callback) {
        this.manager = manager;
        this.feedId = feedId;
        this.callback = callback;
    }

    @Override
    public void run() {
        // A null feedId is not rejected here.
        WeiyunNative.getInstance().fetchShareAlbumFeed(feedId, callback);
    }

}
