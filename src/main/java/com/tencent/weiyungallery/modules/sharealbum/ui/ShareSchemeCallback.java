/*
 * Handles the result of fetching a shared album named in a share-scheme event. On success it
 * converts the cloud record to an AlbumDir and opens ShareAlbumActivity. On error it only logs.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

import com.tencent.weiyun.callback.ShareAlbumFetchCallback;
import com.tencent.weiyun.data.ShareAlbumDir;
import com.tencent.weiyungallery.ui.bean.AlbumDir;
import com.tencent.weiyungallery.utils.Logger;

class ShareSchemeCallback extends ShareAlbumFetchCallback {

    final ShareAlbumListFragment owner;

    ShareSchemeCallback(ShareAlbumListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(ShareAlbumDir albumDir, boolean nofity) {
        Logger.logInfo("share album list", "handle share event => fetch suc " + albumDir.albumKey);
        // The conversion runs before the attachment check, so it happens even when the result is
        // then dropped.
        AlbumDir dir = AlbumDir.fromCloud(albumDir);
        // Opens the fetched album straight away if the fragment is still attached.
        if (owner.getActivity() == null) {
            return;
        }
        ShareAlbumActivity.start(owner.getActivity(), dir, "share");
    }

    @Override
    public void onError(int errorCode, String msg, boolean nofity) {
        Logger.logInfo("share album list", "handle share event => fetch error " + errorCode);
    }
}
