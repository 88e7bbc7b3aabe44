/*
 * Fetches a share album file: run forwards the album id and payload to WeiyunNative's
 * fetchShareAlbumFile, and the callback receives the result.
 */
package com.tencent.weiyun.cmd;

import com.tencent.weiyun.WeiyunNative;
import com.tencent.weiyun.callback.ShareAlbumFileCallback;

class FetchShareAlbumFileTask implements Runnable {
    
    final CommandManager manager;
    final String albumId;
    final byte[] data;
    final ShareAlbumFileCallback callback;

    FetchShareAlbumFileTask(CommandManager manager, String albumId, byte[] data,
            ShareAlbumFileCallback callback) {
        this.manager = manager;
        this.albumId = albumId;
        this.data = data;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The album id is sent alongside data, unlike the file list fetch, which sends data alone.
        WeiyunNative.getInstance().fetchShareAlbumFile(albumId, data, callback);
    }

}
