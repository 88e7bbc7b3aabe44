/*
 * Receives the result of CloudAlbumFragment's delete of the selection. On success it sends message
 * 0 so the fragment shows the success toast. On both success and error it calls onDone on the
 * fragment's listener when one is set.
 */
package com.tencent.weiyungallery.ui.widget.bottombar;

import com.tencent.weiyungallery.fileop.FileOpListener;

// 删除原相册里的图片
class OperationCallback implements FileOpListener {
    final CloudAlbumFragment owner;

    OperationCallback(final CloudAlbumFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess() {
        // 0: delete succeeded
        owner.getHandler().sendEmptyMessage(0);
        if (owner.listener != null) {
            owner.listener.onDone();
        }
    }

    @Override
    public void onError(int errCode, String errorMsg) {
        if (owner.listener != null) {
            owner.listener.onDone();
        }
    }
}
