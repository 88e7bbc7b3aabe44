/*
 * Deferred call that, when run, asks WeiyunNative to addShareAlbumInnervation with the stored
 * payload bytes and user id array, reporting back through the given callback.
 */
package com.tencent.weiyun.cmd;

import com.tencent.weiyun.WeiyunNative;
import com.tencent.weiyun.callback.ShareAlbumAddInnervationCallback;

class AddShareAlbumInnervationTask implements Runnable {
    
    final CommandManager manager;
    final byte[] data;
    final String[] users;
    final ShareAlbumAddInnervationCallback callback;
    
    AddShareAlbumInnervationTask(CommandManager manager, byte[] data, String[] users,
            ShareAlbumAddInnervationCallback callback) {
        this.manager = manager;
        this.data = data;
        this.users = users;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The constructor keeps the array reference, so changes the caller makes to users before
        // this runs are seen by the native call.
        WeiyunNative.getInstance().addShareAlbumInnervation(data, users, callback);
    }
}
