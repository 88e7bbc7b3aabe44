/*
 * Decides how to share its item when the share control is clicked. Local files and available items
 * go to shareLocalFile, and kind 5 goes to shareMv. Kind 4 gets a toast saying sharing is not
 * supported yet, and any other item is told to download first.
 */
package com.tencent.weiyungallery.modules.detail;

import android.view.View;

import com.tencent.weiyungallery.modules.sharealbum.bean.MvItem;
import com.tencent.weiyungallery.ui.bean.PhotoItem;
import com.tencent.weiyungallery.ui.widget.CustomToast;

public class ShareClickListener implements View.OnClickListener {
    private final ImagePreviewActivity activity;
    private PhotoItem photoItem;

    ShareClickListener(ImagePreviewActivity activity, PhotoItem photoItem) {
        this.activity = activity;
        this.photoItem = photoItem;
    }

    @Override
    public void onClick(View view) {
        if (photoItem != null) {
            if (photoItem.itemType == 1) {
                activity.shareLocalFile(this.photoItem);
            } else if (photoItem.isAvailable()) {
                this.activity.shareLocalFile(photoItem);
            } else if (photoItem.mediaKind == 5) {
                // The cast relies on kind 5 items being MvItem instances.
                activity.shareMv((MvItem) photoItem);
            } else if (photoItem.mediaKind == 4){
                CustomToast.showToast(this.activity,"说说暂不支持分享");
            }else {
                CustomToast.showToast(this.activity,"请先下载后再分享");
            }
        }
    }
}
