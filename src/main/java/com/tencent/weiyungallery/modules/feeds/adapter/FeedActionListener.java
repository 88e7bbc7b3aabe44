/*
 * Callbacks through which FeedAdapter's click listeners report taps on a feed's comment button or
 * on a single comment to the hosting screen.
 */
package com.tencent.weiyungallery.modules.feeds.adapter;

import android.view.View;

import com.tencent.weiyungallery.modules.feeds.bean.Comment;
import com.tencent.weiyungallery.ui.bean.PhotoItem;
import com.tencent.weiyungallery.ui.bean.User;

public interface FeedActionListener {
    void onCommentButtonClick(View caller, PhotoItem photo, String title);

    void onCommentClick(View caller, PhotoItem photo, Comment comment, User author, String title);
}
