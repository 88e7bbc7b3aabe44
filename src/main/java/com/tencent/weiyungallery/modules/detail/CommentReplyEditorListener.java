/*
 * When the editor action with id 4 fires, sends the typed text as a reply to the given comment.
 * The reply goes through the activity's photoAdapter for the photo at currentIndex, and then the
 * input is hidden and cleared.
 */
package com.tencent.weiyungallery.modules.detail;

import android.view.KeyEvent;
import android.widget.TextView;

import com.tencent.weiyungallery.modules.feeds.bean.Comment;

class CommentReplyEditorListener implements TextView.OnEditorActionListener {
    private final ImagePreviewActivity activity;
    private final Comment comment;

    CommentReplyEditorListener(ImagePreviewActivity activity, Comment comment) {
        this.activity = activity;
        this.comment = comment;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Returning false for other action ids leaves them to the default handling.
        if (actionId != 4) {
            return false;
        }
        String reply = this.activity.commentInput.getEdittext().getText().toString();
        this.activity.photoAdapter.postReply(this.activity.photoItems.get(this.activity.currentIndex), reply, this.comment);
        this.activity.commentInput.hideInput(true);
        this.activity.commentInput.getEdittext().setText("");
        return true;
    }
}
