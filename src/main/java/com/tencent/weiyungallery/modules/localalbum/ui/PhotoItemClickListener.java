/*
 * Forwards a tapped album photo to the enclosing MainAlbumFragment, which jumps to the photo's
 * taken time. The cast requires LocalAlbumFragment to be nested inside a MainAlbumFragment;
 * otherwise the click throws ClassCastException.
 */
package com.tencent.weiyungallery.modules.localalbum.ui;

import android.view.View;

import com.tencent.weiyungallery.modules.localalbum.adapter.OnAlbumItemClickListener;
import com.tencent.weiyungallery.ui.bean.PhotoItem;

class PhotoItemClickListener implements OnAlbumItemClickListener {

    final LocalAlbumFragment fragment;

    PhotoItemClickListener(LocalAlbumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, int pos, int monthPos, PhotoItem item) {
        ((MainAlbumFragment) fragment.getParentFragment()).jumpToTime(item.takenTime);
    }
}
