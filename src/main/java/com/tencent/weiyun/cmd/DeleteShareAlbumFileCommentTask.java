/*
 * Holds the album id, payload, numeric comment id and file id for removing one file comment. On
 * run it passes them, with the callback, to WeiyunNative's deleteShareAlbumFileCommentWithItem.
 */
package com.tencent.weiyun.cmd;

import com.tencent.weiyun.WeiyunNative;
import com.tencent.weiyun.callback.ShareAlbumDeleteFileCommentCallback;

class DeleteShareAlbumFileCommentTask implements Runnable {

    final CommandManager manager;
    final String albumId;
    final byte[] data;
    final int commentId;
    final String fileId;
    final ShareAlbumDeleteFileCommentCallback callback;

    DeleteShareAlbumFileCommentTask(CommandManager manager, String albumId, byte[] data,
            int commentId, String fileId,
            ShareAlbumDeleteFileCommentCallback callback) {
        this.manager = manager;
        this.albumId = albumId;
        this.data = data;
        this.commentId = commentId;
        this.fileId = fileId;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The comment is addressed by both commentId and fileId, and neither is validated before
        // the native call.
        WeiyunNative.getInstance().deleteShareAlbumFileCommentWithItem(albumId, data, commentId, fileId, callback);
    }

}
