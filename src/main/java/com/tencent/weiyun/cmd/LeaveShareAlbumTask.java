/*
 * Runnable queued by CommandManager.postLeaveShareAlbum; on the handler thread it asks the native
 * layer to leave the album and reports through the callback.
 */
package com.tencent.weiyun.cmd;

import com.tencent.weiyun.WeiyunNative;

class LeaveShareAlbumTask implements Runnable {

    final CommandManager manager;
    final byte[] albumId;
    final com.tencent.weiyun.callback.ShareAlbumLeaveCallback callback;

    LeaveShareAlbumTask(final CommandManager manager,
                         final byte[] albumId,
                         final com.tencent.weiyun.callback.ShareAlbumLeaveCallback callback) {
        this.manager = manager;
        this.albumId = albumId;
        this.callback = callback;
    }

    @Override
    public void run() {
        WeiyunNative.getInstance().leaveShareAlbum(albumId, callback);
    }

}
