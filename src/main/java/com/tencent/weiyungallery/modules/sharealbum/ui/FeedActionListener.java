/*
 * Lets a feed row hand its clicks to whoever owns the feed, along with the row's item and the
 * clicked view.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

import android.view.View;

import com.tencent.weiyungallery.modules.feeds.bean.Comment;
import com.tencent.weiyungallery.ui.bean.PhotoItem;

/**
 * Row actions of the album feed: like, comment, and a tap on one comment.
 */
public interface FeedActionListener {
    void onLikeClick(PhotoItem item, View view);

    void onCommentButtonClick(PhotoItem item, View view);

    /**
     * Takes the view first, unlike the other two methods.
     */
    void onCommentClick(View view, PhotoItem item, Comment comment);
}
