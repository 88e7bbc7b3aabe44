/*
 * Fetches a single share album described by the payload bytes, forwarding them with the fetch
 * callback to WeiyunNative's fetchShareAlbum when run.
 */
package com.tencent.weiyun.cmd;

import com.tencent.weiyun.WeiyunNative;
import com.tencent.weiyun.callback.ShareAlbumFetchCallback;

class FetchShareAlbumTask implements Runnable {
    
    final CommandManager manager;
    final byte[] data;
    final ShareAlbumFetchCallback callback;
    
    FetchShareAlbumTask(CommandManager manager, byte[] data,
            ShareAlbumFetchCallback callback) {
        this.manager = manager;
        this.data = data;
        this.callback = callback;
    }
    
    @Override
    public void run() {
        // Only data and the callback cross to native code.
        WeiyunNative.getInstance().fetchShareAlbum(data, callback);
    }
    
}
