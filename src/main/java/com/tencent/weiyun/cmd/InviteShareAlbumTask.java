/*
 * Runnable queued by CommandManager.postInviteShareAlbum; on the handler thread it passes the
 * album id, tag and json bytes to the native invite call together with its callback.
 */
package com.tencent.weiyun.cmd;

import com.tencent.weiyun.WeiyunNative;

class InviteShareAlbumTask implements Runnable {

    final CommandManager manager;
    final byte[] albumId;
    final String tag;
    final byte[] json;
    final com.tencent.weiyun.callback.ShareAlbumInviteCallback callback;

    InviteShareAlbumTask(final CommandManager manager,
                         final byte[] albumId,
                         final String tag,
                         final byte[] json,
                         final com.tencent.weiyun.callback.ShareAlbumInviteCallback callback) {
        this.manager = manager;
        this.albumId = albumId;
        this.tag = tag;
        this.json = json;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Arguments reach the native layer in the same order the post method received them.
        WeiyunNative.getInstance().inviteShareAlbum(albumId, tag, json, callback);
    }

}
