/*
 * Starts the MV player from an image preview page. The kind-5 check guards the cast, so a
 * PhotoItem is treated as an MvItem only when its media kind is 5. Other kinds ignore the click.
 */
package com.tencent.weiyungallery.modules.detail.preview;

import android.view.View;

import com.tencent.weiyungallery.modules.sharealbum.bean.MvItem;
import com.tencent.weiyungallery.modules.sharealbum.ui.MvActivity;
import com.tencent.weiyungallery.ui.bean.PhotoItem;

class MvPlayClickListener implements View.OnClickListener {

    final ImagePreviewFragment fragment;
    final PhotoItem photoItem;

    MvPlayClickListener(ImagePreviewFragment fragment_, PhotoItem photoItem_) {
        this.fragment = fragment_;
        this.photoItem = photoItem_;
    }

    @Override
    public void onClick(View v) {
        if (photoItem.mediaKind == 5) {
            MvActivity.start(fragment.getPreviewActivity(), (MvItem) photoItem);
        }
    }
}
