/*
 * Close action on the album cover: turns off the detail adapter's edit mode, shows a toast, and
 * rebinds position 0 so the cover hides its edit wrapper.
 */
package com.tencent.weiyungallery.modules.localalbum.adapter;

import android.view.View;

import com.tencent.weiyungallery.ui.widget.CustomToast;

class HeaderClickListener implements View.OnClickListener {

    final EventAlbumDetailAdapter adapter;

    HeaderClickListener(EventAlbumDetailAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.editMode = false;
        CustomToast.showToast(adapter.context, "click");

        adapter.notifyItemChanged(0);
    }

}
