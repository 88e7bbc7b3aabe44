/*
 * Sends a like request for a share album item: run forwards the album id, payload, feed version
 * and isSet flag to WeiyunNative's likeShareAlbumFileWithItem.
 */
package com.tencent.weiyun.cmd;

import com.tencent.weiyun.WeiyunNative;
import com.tencent.weiyun.callback.ShareAlbumLikeFileCallback;

class LikeShareAlbumFileTask implements Runnable {
    
    final CommandManager manager;
    final String albumId;
    final byte[] data;
    final int feedVersion;
    /**
     * The flag is sent as is; this class gives it no other meaning.
     */
    final boolean isSet;
    final ShareAlbumLikeFileCallback callback;
    
    LikeShareAlbumFileTask(CommandManager manager, String albumId, byte[] data,
            int feedVersion, boolean isSet,
            ShareAlbumLikeFileCallback callback) {
        this.manager = manager;
        this.albumId = albumId;
        this.data = data;
        this.feedVersion = feedVersion;
        this.isSet = isSet;
        this.callback = callback;
    }
    
    @Override
    public void run() {
        WeiyunNative.getInstance().likeShareAlbumFileWithItem(albumId, data, feedVersion, isSet, callback);
    }
    
}
