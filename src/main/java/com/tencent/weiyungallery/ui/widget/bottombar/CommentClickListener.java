/*
 * Routes a tap on one comment row to the owning fragment's listener, carrying the Comment that row
 * was built for.
 */
package com.tencent.weiyungallery.ui.widget.bottombar;

import android.view.View;

import com.tencent.weiyungallery.modules.feeds.bean.Comment;

class CommentClickListener implements View.OnClickListener {
    final LikeCommentFragment owner;
    final Comment comment;

    CommentClickListener(LikeCommentFragment owner, Comment comment) {
        this.owner = owner;
        this.comment = comment;
    }

    @Override
    public void onClick(View v) {
        // The listener is read at click time, so one set by setListener after the rows were built
        // still receives the tap; a null listener drops it.
        if (owner.listener != null)
            owner.listener.onCommentClick(v, comment);
    }
}
