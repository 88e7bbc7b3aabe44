/*
 * Sends a new comment on one photo when the keyboard's send action fires. It reads the fragment's
 * shared input, hides it, passes the text to commentPhoto and clears the field. Any other action
 * returns false, so default handling continues.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.tencent.weiyungallery.ui.bean.PhotoItem;

class NewCommentEditorListener implements TextView.OnEditorActionListener {
    final FeedFragment fragment;
    final PhotoItem item;

    NewCommentEditorListener(FeedFragment fragment, PhotoItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            String input = fragment.commentInput.getEdittext().getText().toString();
            fragment.commentInput.hideInput(true);
            fragment.feedModel.commentPhoto(item, input);
            fragment.commentInput.getEdittext().setText("");
            return true;
        }
        return false;
    }
}
