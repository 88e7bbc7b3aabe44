/*
 * Receives the result of a like operation on one item: success tells the owner's listener the item
 * was liked, and failure passes the error code to the owner as a message.
 */
package com.tencent.weiyungallery.ui.widget.bottombar;

import com.tencent.weiyungallery.fileop.FileOpListener;
import com.tencent.weiyungallery.ui.bean.PhotoItem;

class LikeResultCallback implements FileOpListener {
    final CloudPhotoFragment owner;
    final PhotoItem item;

    LikeResultCallback(CloudPhotoFragment owner, PhotoItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onSuccess() {
        owner.listener.onItemLiked(item);
    }

    @Override
    public void onError(int i, String s) {
        // The error code travels as the second argument, with 1 and 0 in the other positions.
        owner.sendMessage(1, i, 0);
    }
}
