/*
 * Runnable queued by CommandManager.postCreateShareAlbum; on the handler thread it asks the native
 * layer to create a share album and reports through the given callback.
 */
package com.tencent.weiyun.cmd;

import com.tencent.weiyun.WeiyunNative;

class CreateShareAlbumTask implements Runnable {

    final CommandManager manager;
    final String nickname;
    final String description;
    final int defaultAvatar;
    final com.tencent.weiyun.callback.ShareAlbumCreateCallback callback;

    CreateShareAlbumTask(final CommandManager manager,
                            final String nickname,
                            final String description,
                            final int defaultAvatar,
                            final com.tencent.weiyun.callback.ShareAlbumCreateCallback callback) {
        this.manager = manager;
        this.nickname = nickname;
        this.description = description;
        this.defaultAvatar = defaultAvatar;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The native call takes nickname, description and avatar in this constructor's order, not
        // in the order of the post method.
        WeiyunNative.getInstance().createShareAlbum(nickname, description, defaultAvatar, callback);
    }

}
