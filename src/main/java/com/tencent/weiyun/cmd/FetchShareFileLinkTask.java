/*
 * Runnable queued by CommandManager.postShareFileLink; on the handler thread it asks the native
 * layer for share links to the given files in an album and reports through the callback.
 */
package com.tencent.weiyun.cmd;

import com.tencent.weiyun.WeiyunNative;
import com.tencent.weiyun.data.WeiyunFile;

class FetchShareFileLinkTask implements Runnable {

    final CommandManager manager;
    final WeiyunFile[] files;
    final byte[] albumId;
    final com.tencent.weiyun.callback.ShareFileLinkCallback callback;

    FetchShareFileLinkTask(final CommandManager manager,
                                  final WeiyunFile[] files,
                                  final byte[] albumId,
                                  final com.tencent.weiyun.callback.ShareFileLinkCallback callback) {
        this.manager = manager;
        this.files = files;
        this.albumId = albumId;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The files array reference is handed over as it stands when the task runs, not when it
        // was posted.
        WeiyunNative.getInstance().fetchShareFileLink(files, albumId, callback);
    }

}
