/*
 * Callback used to report which comment row was tapped.
 */
package com.tencent.weiyungallery.ui.widget.bottombar;

import android.view.View;

import com.tencent.weiyungallery.modules.feeds.bean.Comment;

public interface CommentListener {

    void onCommentClick(View view, Comment comment);
}
