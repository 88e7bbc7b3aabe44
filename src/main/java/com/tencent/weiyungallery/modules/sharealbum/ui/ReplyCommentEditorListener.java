/*
 * Replies to one comment on a photo when the keyboard's send action fires. It reads the shared
 * input, hides it, calls replyComment with the photo, the text and the target comment, then clears
 * the field. Empty text is passed on as is, and any other action returns false.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.tencent.weiyungallery.modules.feeds.bean.Comment;
import com.tencent.weiyungallery.ui.bean.PhotoItem;

class ReplyCommentEditorListener implements TextView.OnEditorActionListener {
    final FeedFragment fragment;
    final PhotoItem item;
    final Comment comment;

    ReplyCommentEditorListener(FeedFragment fragment, PhotoItem item, Comment comment) {
        this.fragment = fragment;
        this.item = item;
        this.comment = comment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            String input = fragment.commentInput.getEdittext().getText().toString();
            fragment.commentInput.hideInput(true);
            fragment.feedModel.replyComment(item, input, comment);
            fragment.commentInput.getEdittext().setText("");
            return true;
        }
        return false;
    }
}
