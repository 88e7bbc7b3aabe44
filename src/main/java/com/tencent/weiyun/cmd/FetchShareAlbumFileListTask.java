/*
 * Requests a share album's file list from WeiyunNative when run. The stored payload bytes are the
 * only request argument, and the callback delivers the result.
 */
package com.tencent.weiyun.cmd;

import com.tencent.weiyun.WeiyunNative;
import com.tencent.weiyun.callback.ShareAlbumFileListCallback;

class FetchShareAlbumFileListTask implements Runnable {

    final CommandManager manager;
    final byte[] data;
    final ShareAlbumFileListCallback callback;

    FetchShareAlbumFileListTask(CommandManager manager, byte[] data,
            ShareAlbumFileListCallback callback) {
        this.manager = manager;
        this.data = data;
        this.callback = callback;
    }

    @Override
    public void run() {
        WeiyunNative.getInstance().fetchShareAlbumFileList(data, callback);
    }

}
