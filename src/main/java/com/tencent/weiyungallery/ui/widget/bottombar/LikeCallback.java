/*
 * Handles the server reply to a like request for one item. On success it logs the result and, when
 * the owning fragment has a listener, reports the item as updated; on error it only logs.
 */
package com.tencent.weiyungallery.ui.widget.bottombar;

import com.tencent.weiyun.callback.ShareAlbumLikeFileCallback;
import com.tencent.weiyungallery.ui.bean.PhotoItem;
import com.tencent.weiyungallery.utils.Logger;

class LikeCallback extends ShareAlbumLikeFileCallback {
    final CloudPhotoFragment owner;
    final PhotoItem item;

    LikeCallback(CloudPhotoFragment owner, PhotoItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onSuccess() {
        Logger.logInfo("ClFragment", "like success ");
        // The owner's listener is checked at callback time, so a listener cleared after the
        // request was sent is skipped.
        if (owner.listener != null) {
            owner.listener.onItemUpdated(item);
        }
    }

    /**
     * Neither the error code nor the message is surfaced to the user; only a log line is written.
     */
    @Override
    public void onError(int errorCode, String errorMsg) {
        Logger.logInfo("ClFragment", "like error");
    }
}
