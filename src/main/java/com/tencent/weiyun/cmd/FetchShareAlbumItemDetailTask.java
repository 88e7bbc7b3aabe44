/*
 * Fetches details of one share album item by passing the album id, payload and feed version to
 * WeiyunNative's fetchShareAlbumItemDetail when run.
 */
package com.tencent.weiyun.cmd;

import com.tencent.weiyun.WeiyunNative;
import com.tencent.weiyun.callback.ShareAlbumItemDetailCallback;

class FetchShareAlbumItemDetailTask implements Runnable {
    
    final CommandManager manager;
    final String albumId;
    final byte[] data;
    /**
     * Forwarded as an int exactly as given, with no range check here.
     */
    final int feedVersion;
    final ShareAlbumItemDetailCallback callback;
    
    FetchShareAlbumItemDetailTask(CommandManager manager, String albumId, byte[] data,
            int feedVersion, ShareAlbumItemDetailCallback callback) {
        this.manager = manager;
        this.albumId = albumId;
        this.data = data;
        this.feedVersion = feedVersion;
        this.callback = callback;
    }
    
    @Override
    public void run() {
        WeiyunNative.getInstance().fetchShareAlbumItemDetail(albumId, data, feedVersion, callback);
    }
    
}
