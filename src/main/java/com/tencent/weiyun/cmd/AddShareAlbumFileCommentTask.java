/*
 * Captures everything needed to add a comment to one file in a share album, and when run hands it
 * all in a single call to WeiyunNative's addShareAlbumFileCommentWithItem. The work therefore
 * happens on whichever thread executes this Runnable.
 */
package com.tencent.weiyun.cmd;

import com.tencent.weiyun.WeiyunNative;
import com.tencent.weiyun.callback.ShareAlbumFileCommentCallback;

class AddShareAlbumFileCommentTask implements Runnable {
    
    final CommandManager manager;
    final String albumId;
    final byte[] data;
    final String feedId;
    final int feedVersion;
    final String fileId;
    final String fileKey;
    final String content;
    final ShareAlbumFileCommentCallback callback;
    
    AddShareAlbumFileCommentTask(CommandManager manager, String albumId, byte[] data,
            String feedId, int feedVersion, String fileId, String fileKey, String content,
            ShareAlbumFileCommentCallback callback) {
        this.manager = manager;
        this.albumId = albumId;
        this.data = data;
        this.feedId = feedId;
        this.feedVersion = feedVersion;
        this.fileId = fileId;
        this.fileKey = fileKey;
        this.content = content;
        this.callback = callback;
    }
    
    @Override
    public void run() {
        // Arguments go in the order they were stored. The field references are final, so a queued
        // task sends the values fixed at construction.
        WeiyunNative.getInstance().addShareAlbumFileCommentWithItem(albumId, data, feedId, feedVersion, fileId, fileKey, content, callback);
    }
    
}
