/*
 * Bundles an album edit made of the payload, album id, title, cover file, UserInfo and
 * description. When run, it sends all of them in one call to WeiyunNative's modifyShareAlbum and
 * reports through the listener.
 */
package com.tencent.weiyun.cmd;

import com.tencent.weiyun.WeiyunNative;
import com.tencent.weiyun.callback.ShareAlbumModifyCallback;
import com.tencent.weiyun.data.UserInfo;
import com.tencent.weiyun.data.WeiyunFile;

class ModifyShareAlbumTask implements Runnable {
    
    final CommandManager manager;
    final byte[] data;
    final String albumId;
    final String albumTitle;
    final WeiyunFile cover;
    final UserInfo albumInfo;
    final String description;
    final ShareAlbumModifyCallback listener;
    
    ModifyShareAlbumTask(CommandManager manager, byte[] data, String albumId,
            String albumTitle, WeiyunFile cover, UserInfo albumInfo, String description,
            ShareAlbumModifyCallback listener) {
        this.manager = manager;
        this.data = data;
        this.albumId = albumId;
        this.albumTitle = albumTitle;
        this.cover = cover;
        this.albumInfo = albumInfo;
        this.description = description;
        this.listener = listener;
    }
    
    @Override
    public void run() {
        // Arguments are passed in the constructor's order. A null field such as cover or
        // description reaches native code as null, because nothing here substitutes defaults.
        WeiyunNative.getInstance().modifyShareAlbum(data, albumId, albumTitle, cover, albumInfo, description, listener);
    }
    
}
