/*
 * Forwards an album row click to the dialog's album adapter, which records that position's album
 * as selected and redraws the list.
 */
package com.tencent.weiyungallery.ui.dialog;

import android.view.View;

import com.tencent.weiyungallery.ui.widget.recycler.ItemClickCallback;

class AlbumPickListener implements ItemClickCallback {
    final UploadDialogFragment fragment;

    AlbumPickListener(UploadDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, final int position) {
        fragment.albumAdapter.selectItem(position);
    }
}
