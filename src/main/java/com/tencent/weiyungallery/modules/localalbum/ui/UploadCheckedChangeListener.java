/*
 * Reacts to the upload screen's original-quality toggle. When it is checked, both the original
 * label and the size text turn blue, and when unchecked they turn a dimmed blue. In either case
 * the activity then recomputes the upload size for the new setting, passing along the checked
 * state.
 */
package com.tencent.weiyungallery.modules.localalbum.ui;

import android.widget.CompoundButton;

import com.tencent.weiyungallery.R;

class UploadCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    final UploadActivity uploadActivity;

    UploadCheckedChangeListener(UploadActivity activity) {
        this.uploadActivity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        uploadActivity.originalText.setTextColor(uploadActivity.getResources().getColor(isChecked ? R.color.text_color_default_blue
                : R.color.text_color_default_blue_disabled));
        uploadActivity.fileSizeView.setTextColor(uploadActivity.getResources().getColor(isChecked ? R.color.text_color_default_blue
                : R.color.text_color_default_blue_disabled));
        uploadActivity.refreshUploadSize(isChecked);
    }
}
