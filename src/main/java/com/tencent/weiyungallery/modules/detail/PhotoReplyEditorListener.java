/*
 * When editor action 4 fires, posts the typed text as a top-level comment on the photo this
 * listener was built with, then hides and clears the input. Unlike the comment reply listener, it
 * uses that fixed item rather than the activity's current one.
 */
package com.tencent.weiyungallery.modules.detail;

import android.view.KeyEvent;
import android.widget.TextView;

import com.tencent.weiyungallery.ui.bean.PhotoItem;

class PhotoReplyEditorListener implements TextView.OnEditorActionListener {
    private final ImagePreviewActivity activity;
    private final PhotoItem photoItem;

    PhotoReplyEditorListener(ImagePreviewActivity activity, PhotoItem photoItem) {
        this.activity = activity;
        this.photoItem = photoItem;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId != 4) {
            return false;
        }
        String comment = this.activity.commentInput.getEdittext().getText().toString();
        this.activity.photoAdapter.postComment(this.photoItem, comment);
        this.activity.commentInput.hideInput(true);
        this.activity.commentInput.getEdittext().setText("");
        return true;
    }
}
