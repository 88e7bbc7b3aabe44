/*
 * Uploads one file to a share album: run passes the WeiyunFile, name, path, the options and mode
 * integers, and the callback to WeiyunNative's uploadShareAlbumFile in one call.
 */
package com.tencent.weiyun.cmd;

import com.tencent.weiyun.WeiyunNative;
import com.tencent.weiyun.callback.ShareAlbumUploadFileCallback;
import com.tencent.weiyun.data.WeiyunFile;

class UploadShareAlbumFileTask implements Runnable {
    
    final CommandManager manager;
    final WeiyunFile file;
    final String name;
    final String path;
    /**
     * options and mode are forwarded as plain ints, and this class neither validates nor combines
     * them.
     */
    final int options;
    final int mode;
    final ShareAlbumUploadFileCallback callback;
    
    UploadShareAlbumFileTask(CommandManager manager, WeiyunFile file, String name,
            String path, int options, int mode, ShareAlbumUploadFileCallback callback) {
        this.manager = manager;
        this.file = file;
        this.name = name;
        this.path = path;
        this.options = options;
        this.mode = mode;
        this.callback = callback;
    }
    
    @Override
    public void run() {
        WeiyunNative.getInstance().uploadShareAlbumFile(file, name, path, options, mode, callback);
    }
    
}
