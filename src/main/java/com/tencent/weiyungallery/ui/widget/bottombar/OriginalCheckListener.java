/*
 * Reacts to the "original" checkbox on the upload box. It colors the origin and size labels as
 * active or disabled, and it records the choice in the fragment's originalChecked flag. It then
 * refreshes the upload button, which also restarts the size task.
 */
package com.tencent.weiyungallery.ui.widget.bottombar;

import android.widget.CompoundButton;

import com.tencent.weiyungallery.R;

class OriginalCheckListener implements CompoundButton.OnCheckedChangeListener {
    final UploadBoxFragment owner;

    OriginalCheckListener(UploadBoxFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            owner.originText.setTextColor(owner.getResources().getColor(R.color.lib_article_from_source_color));
            owner.sizeText.setTextColor(owner.getResources().getColor(R.color.lib_article_from_source_color));
            // The flag is written before refreshUploadButton so the size task started there sees
            // the new choice.
            owner.originalChecked = true;
        } else {
            owner.originText.setTextColor(owner.getResources().getColor(R.color.sort_style_disabled));
            owner.sizeText.setTextColor(owner.getResources().getColor(R.color.sort_style_disabled));
            owner.originalChecked = false;
        }
        owner.refreshUploadButton();
    }
}
