/*
 * On click, closes the comment input with hideInput(true) and then sets the view GONE, the same
 * steps as DescInputView.hide.
 */
package com.tencent.weiyungallery.ui.view;

import android.view.View;

/**
 * A tap on the dimmed area around the comment input closes the input and the keyboard.
 */
class MaskClickListener implements View.OnClickListener {
    final CommentInputView view;

    MaskClickListener(CommentInputView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.hideInput(true);
        view.setVisibility(View.GONE);
    }
}
