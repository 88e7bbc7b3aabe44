/*
 * Photo click handler for one LocalPhotoAdapter cell; it passes the tapped view and the position
 * captured at bind time to the adapter's listener, if one is set.
 */
package com.tencent.weiyungallery.modules.localalbum.adapter;

import android.view.View;

class PreviewClickListener implements View.OnClickListener {
    final LocalPhotoAdapter adapter;

    final int position;

    PreviewClickListener(LocalPhotoAdapter localPhotoAdapter, int i) {
        adapter = localPhotoAdapter;
        position = i;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onPreviewClick(v, position);
        }
    }
}
