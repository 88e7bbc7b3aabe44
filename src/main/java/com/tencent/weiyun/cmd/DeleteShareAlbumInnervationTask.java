/*
 * Counterpart of the add-innervation task: run forwards the payload and user id array to
 * WeiyunNative's deleteShareAlbumInnervation, with a common callback type for the result.
 */
package com.tencent.weiyun.cmd;

import com.tencent.weiyun.WeiyunNative;
import com.tencent.weiyun.callback.ShareAlbumCommonCallback;

class DeleteShareAlbumInnervationTask implements Runnable {

    final CommandManager manager;
    final byte[] data;
    final String[] userIds;
    final ShareAlbumCommonCallback callback;

    DeleteShareAlbumInnervationTask(CommandManager manager, byte[] data, String[] userIds,
            ShareAlbumCommonCallback callback) {
        this.manager = manager;
        this.data = data;
        this.userIds = userIds;
        this.callback = callback;
    }

    @Override
    public void run() {
        // This runs synchronously on the executing thread, and no Java code here invokes the
        // callback.
        WeiyunNative.getInstance().deleteShareAlbumInnervation(data, userIds, callback);
    }

}
