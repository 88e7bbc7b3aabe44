/*
 * Fetches the list of share albums. The task carries no request data, so run makes a single
 * WeiyunNative call with just the list callback.
 */
package com.tencent.weiyun.cmd;

import com.tencent.weiyun.WeiyunNative;
import com.tencent.weiyun.callback.ShareAlbumListCallback;

class FetchShareAlbumListTask implements Runnable {
    
    final CommandManager manager;
    final ShareAlbumListCallback listCallback;
    
    FetchShareAlbumListTask(CommandManager manager, ShareAlbumListCallback listCallback) {
        this.manager = manager;
        this.listCallback = listCallback;
    }
    
    @Override
    public void run() {
        WeiyunNative.getInstance().fetchShareAlbumList(listCallback);
    }
    
}
