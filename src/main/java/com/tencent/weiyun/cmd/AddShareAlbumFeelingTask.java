/*
 * Forwards an add-feeling request for a share album to the WeiyunNative singleton when run,
 * passing the byte payload, feeling text and callback exactly as the constructor received them.
 */
package com.tencent.weiyun.cmd;

import com.tencent.weiyun.WeiyunNative;
import com.tencent.weiyun.callback.ShareAlbumAddFeelingCallback;

class AddShareAlbumFeelingTask implements Runnable {
    
    final CommandManager manager;
    final byte[] data;
    final String feeling;
    final ShareAlbumAddFeelingCallback callback;
    
    AddShareAlbumFeelingTask(CommandManager manager, byte[] data, String feeling,
            ShareAlbumAddFeelingCallback callback) {
        this.manager = manager;
        this.data = data;
        this.feeling = feeling;
        this.callback = callback;
    }

    @Override
    public void run() {
        // run returns nothing, so any outcome can reach the caller only through callback.
        WeiyunNative.getInstance().addShareAlbumFeeling(data, feeling, callback);
    }

}
