/*
 * Handles a tap on a photo's select control in LocalDayAdapter and enforces that adapter's
 * selection limit.
 */
package com.tencent.weiyungallery.modules.localalbum.adapter;

import android.view.View;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.ui.bean.PhotoItem;
import com.tencent.weiyungallery.ui.widget.CustomToast;

class SelectClickListener implements View.OnClickListener {

    final LocalDayAdapter adapter;
    final PhotoItem photo;

    SelectClickListener(LocalDayAdapter adapter, PhotoItem photo) {
        this.adapter = adapter;
        this.photo = photo;
    }

    @Override
    public void onClick(View v) {
        // Deselecting always goes ahead, even when the limit has been reached.
        if (adapter.selection.isSelected(photo)) {
            adapter.removeSelected(photo);
            return;
        }
        // A selectLimit of 0 or less means no cap. With a limit of 9 and 9 already selected,
        // another tap shows a toast and adds nothing.
        if (adapter.selectLimit > 0 && adapter.selection.getSelected().size() >= adapter.selectLimit) {
            CustomToast.showToast(adapter.context, adapter.context.getString(R.string.text_select_photo_limit));
            return;
        }
        adapter.addSelected(photo);
    }

}
