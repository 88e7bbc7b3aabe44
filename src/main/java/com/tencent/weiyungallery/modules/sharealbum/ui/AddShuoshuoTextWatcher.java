/*
 * Text watcher that, on every edit, recomputes the remaining-character counter and the submit
 * button colour from the text length against GalleryConfig.pageCount.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.config.GalleryConfig;

class AddShuoshuoTextWatcher implements TextWatcher {

    final AddShuoshuoActivity activity;

    AddShuoshuoTextWatcher(AddShuoshuoActivity addShuoshuoActivity) {
        activity = addShuoshuoActivity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int pos, int c, int af) {
    }

    @Override
    public void onTextChanged(CharSequence s, int pos, int c, int af) {
        // The remaining count goes negative once the text is longer than the limit: with a limit
        // of 140 and 150 characters it is -10, shown as "-10/140".
        int leftPadding = GalleryConfig.pageCount - s.length();
        activity.overLimitText.setText(leftPadding + "/" + GalleryConfig.pageCount);
        // isSubmitting is set when the text is over the limit and canSubmit when it is empty. The
        // button is blue only when neither holds.
        activity.isSubmitting = leftPadding < 0;
        activity.canSubmit = s.length() == 0;
        activity.rightButton.setTextColor(!activity.isSubmitting && !activity.canSubmit ?
                activity.getResources().getColor(R.color.text_color_default_blue) :
                activity.getResources().getColor(R.color.text_color_default_blue_disabled));
    }

    @Override
    public void afterTextChanged(Editable ed) {
    }

}
