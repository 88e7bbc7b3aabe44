/*
 * Shared holder for feed rows that looks up, once in its constructor, the views every feed type
 * shows: author avatar and title, album name, time, the like list and its layout, the comment list
 * layout, and the like and comment buttons. Subclasses call this constructor first and then find
 * their own type-specific views in the same item view.
 */
package com.tencent.weiyungallery.modules.feeds.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.ui.view.LikeTextView;

import corona.graffito.visual.ImageViewEx;

public class NormalFeedHolder extends BaseFeedHolder {


    public ImageViewEx avatar;
    public TextView authorTitle;
    public TextView albumName;
    public TextView time;

    public LinearLayout commentsLayout;

    public LikeTextView likeUsers;
    public RelativeLayout likeUsersLayout;

    public TextView likeButton;
    public TextView commentButton;

    /**
     * findViewById returns null for any id missing from the inflated layout, so layouts used with
     * this holder need all of these ids.
     */
    public NormalFeedHolder(View itemView) {
        super(itemView);

        authorTitle = (TextView) itemView.findViewById(R.id.text_title_author);
        albumName = (TextView) itemView.findViewById(R.id.text_album_name);
        time = (TextView) itemView.findViewById(R.id.text_time);
        commentButton = (TextView) itemView.findViewById(R.id.btn_commments);
        likeButton = (TextView) itemView.findViewById(R.id.btn_like);
        avatar = (ImageViewEx) itemView.findViewById(R.id.avatar);
        likeUsers = (LikeTextView) itemView.findViewById(R.id.tv_like_users);
        likeUsersLayout = (RelativeLayout) itemView.findViewById(R.id.layout_like_users);
        commentsLayout = (LinearLayout) itemView.findViewById(R.id.layout_comments);

    }

}
