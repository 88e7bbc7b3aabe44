/*
 * When run, asks WeiyunNative to delete the given share album files, passing the file array and
 * the callback that receives the outcome.
 */
package com.tencent.weiyun.cmd;

import com.tencent.weiyun.WeiyunNative;
import com.tencent.weiyun.callback.ShareAlbumDeleteFileCallback;
import com.tencent.weiyun.data.WeiyunFile;

class DeleteShareAlbumFileTask implements Runnable {

    final CommandManager manager;
    final WeiyunFile[] files;
    final ShareAlbumDeleteFileCallback callback;

    DeleteShareAlbumFileTask(CommandManager manager, WeiyunFile[] files,
            ShareAlbumDeleteFileCallback callback) {
        this.manager = manager;
        this.files = files;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The whole array goes over in one call rather than one call per file.
        WeiyunNative.getInstance().deleteShareAlbumFile(files, callback);
    }

}
