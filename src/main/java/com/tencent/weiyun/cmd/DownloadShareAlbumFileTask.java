package com.tencent.weiyun.cmd;

import com.tencent.weiyun.WeiyunNative;
import com.tencent.weiyun.callback.ShareAlbumDownloadFileCallback;
import com.tencent.weiyun.data.WeiyunFile;

/**
 * Runnable that forwards downloading files to the native layer. downloadType is passed through
 * unchanged and is not interpreted here.
 */
class DownloadShareAlbumFileTask implements Runnable {
    
    final CommandManager manager;
    final WeiyunFile[] files;
    final int downloadType;
    final ShareAlbumDownloadFileCallback callback;
    
    DownloadShareAlbumFileTask(CommandManager manager, WeiyunFile[] files, int downloadType,
            ShareAlbumDownloadFileCallback callback) {
        this.manager = manager;
        this.files = files;
        this.downloadType = downloadType;
        this.callback = callback;
    }

    @Override
    public void run() {
        WeiyunNative.getInstance().downloadShareAlbumFile(files, downloadType, callback);
    }

}
