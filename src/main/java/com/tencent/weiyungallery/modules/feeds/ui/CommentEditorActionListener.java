/*
 * Sends a reply to an existing comment when the user presses the send key in the shared comment
 * box. On that action it reads the typed text, hides the input and asks the fragment's presenter
 * to post the reply against the captured feed id (held in text), photo and comment. It then
 * empties the box. FeedsFragment installs a new instance each time a comment by another user is
 * tapped.
 */
package com.tencent.weiyungallery.modules.feeds.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.tencent.weiyungallery.modules.feeds.bean.Comment;
import com.tencent.weiyungallery.ui.bean.PhotoItem;

class CommentEditorActionListener implements TextView.OnEditorActionListener {
    final FeedsFragment fragment;
    final String text;
    final PhotoItem photoItem;
    final Comment comment;

    CommentEditorActionListener(FeedsFragment fragment, String text, PhotoItem photoItem, Comment comment) {
        this.fragment = fragment;
        this.text = text;
        this.photoItem = photoItem;
        this.comment = comment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            handled = true;
            // The text is read before hideInput and cleared only after postComment, so the
            // presenter always receives what was typed.
            String reply = fragment.commentInput.getEdittext().getText().toString();
            fragment.commentInput.hideInput(true);

            fragment.presenter.postComment(text, photoItem, reply, comment);
            fragment.commentInput.getEdittext().setText("");
        }
        return handled;
    }
}
