/*
 * Retrieves share album user configuration through WeiyunNative. The task needs no request
 * arguments, so only the callback is stored and passed on in run.
 */
package com.tencent.weiyun.cmd;

import com.tencent.weiyun.WeiyunNative;
import com.tencent.weiyun.callback.ShareAlbumUserConfigCallback;

class FetchShareAlbumUserConfigTask implements Runnable {
    
    final CommandManager manager;
    final ShareAlbumUserConfigCallback callback;
    
    FetchShareAlbumUserConfigTask(CommandManager manager,
            ShareAlbumUserConfigCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }
    
    @Override
    public void run() {
        WeiyunNative.getInstance().fetchShareAlbumUserConfig(callback);
    }

}
