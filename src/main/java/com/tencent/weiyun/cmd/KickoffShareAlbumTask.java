/*
 * Runnable queued by CommandManager.postKickoffShareAlbum; on the handler thread it sends the
 * album id and avatar to the native kickoff call and reports through the callback.
 */
package com.tencent.weiyun.cmd;

import com.tencent.weiyun.WeiyunNative;

class KickoffShareAlbumTask implements Runnable {

    final CommandManager manager;
    final byte[] albumId;
    final String avatar;
    final com.tencent.weiyun.callback.ShareAlbumKickoffCallback callback;

    KickoffShareAlbumTask(final CommandManager manager,
                        final byte[] albumId,
                        final String avatar,
                        final com.tencent.weiyun.callback.ShareAlbumKickoffCallback callback) {
        this.manager = manager;
        this.albumId = albumId;
        this.avatar = avatar;
        this.callback = callback;
    }

    @Override
    public void run() {
        WeiyunNative.getInstance().kickoffShareAlbum(albumId, avatar, callback);
    }

}
