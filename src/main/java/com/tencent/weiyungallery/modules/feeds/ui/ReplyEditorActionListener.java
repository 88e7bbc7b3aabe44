/*
 * Sends a new comment on a feed photo when the user presses the send key in the shared comment
 * box. On that action it reads the typed text, hides the input, calls the presenter's addComment
 * with the captured feed id (held in text), the photo and the text, then empties the box.
 */
package com.tencent.weiyungallery.modules.feeds.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.tencent.weiyungallery.ui.bean.PhotoItem;

class ReplyEditorActionListener implements TextView.OnEditorActionListener {
    final FeedsFragment fragment;
    final String text;
    final PhotoItem photoItem;

    ReplyEditorActionListener(FeedsFragment fragment, String text, PhotoItem photoItem) {
        this.fragment = fragment;
        this.text = text;
        this.photoItem = photoItem;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Any other action returns false, so the editor's default handling still runs.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            handled = true;
            String reply = fragment.commentInput.getEdittext().getText().toString();
            fragment.commentInput.hideInput(true);

            fragment.presenter.addComment(text, photoItem, reply);
            fragment.commentInput.getEdittext().setText("");
        }
        return handled;
    }
}
