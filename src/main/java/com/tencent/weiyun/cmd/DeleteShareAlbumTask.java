/*
 * Deletes a share album by calling WeiyunNative's deleteShareAlbum from run, passing the stored
 * payload bytes and delete callback.
 */
package com.tencent.weiyun.cmd;

import com.tencent.weiyun.WeiyunNative;
import com.tencent.weiyun.callback.ShareAlbumDeleteCallback;

class DeleteShareAlbumTask implements Runnable {
    
    final CommandManager manager;
    final byte[] data;
    final ShareAlbumDeleteCallback deleteCallback;
    
    DeleteShareAlbumTask(CommandManager manager, byte[] data, ShareAlbumDeleteCallback deleteCallback) {
        this.manager = manager;
        this.data = data;
        this.deleteCallback = deleteCallback;
    }
    
    @Override
    public void run() {
        // No separate album id is passed; data is the only request argument besides the callback.
        WeiyunNative.getInstance().deleteShareAlbum(data, deleteCallback);
    }
    
}
