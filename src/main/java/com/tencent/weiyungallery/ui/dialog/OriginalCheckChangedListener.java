/*
 * Responds to changes of the upload dialog's original-quality checkbox. It colours the label and
 * the file size blue when checked and disabled-blue when unchecked. It then calls uploadPhotos
 * with the new checked state.
 */
package com.tencent.weiyungallery.ui.dialog;

import android.widget.CompoundButton;

import com.tencent.weiyungallery.R;

class OriginalCheckChangedListener implements CompoundButton.OnCheckedChangeListener {
    final UploadDialogFragment dialog;

    OriginalCheckChangedListener(UploadDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        dialog.originalTextView.setTextColor(dialog.getResources().getColor(isChecked ?
                R.color.text_color_default_blue : R.color.text_color_default_blue_disabled));
        dialog.fileSizeView.setTextColor(dialog.getResources().getColor(isChecked ?
                R.color.text_color_default_blue : R.color.text_color_default_blue_disabled));
        dialog.uploadPhotos(isChecked);
    }
}
