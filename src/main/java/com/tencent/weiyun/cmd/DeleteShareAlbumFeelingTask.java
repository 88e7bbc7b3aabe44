/*
 * Deletes share album feelings by id. The constructor only stores the payload, id array and
 * callback, and run performs the single WeiyunNative call.
 */
package com.tencent.weiyun.cmd;

import com.tencent.weiyun.WeiyunNative;
import com.tencent.weiyun.callback.ShareAlbumCommonCallback;

class DeleteShareAlbumFeelingTask implements Runnable {

    final CommandManager manager;
    final byte[] data;
    final String[] feelingIds;
    final ShareAlbumCommonCallback callback;

    DeleteShareAlbumFeelingTask(CommandManager manager, byte[] data, String[] feelingIds,
            ShareAlbumCommonCallback callback) {
        this.manager = manager;
        this.data = data;
        this.feelingIds = feelingIds;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Nothing is checked here, so empty or null arrays go straight to native code.
        WeiyunNative.getInstance().deleteShareAlbumFeeling(data, feelingIds, callback);
    }

}
