/*
 * Shows the comments, likers and album-name/date line for one PhotoItem beneath a photo. setItem
 * stores the item, and refresh redraws every section from it once the view exists. Comments beyond
 * the first two stay hidden until the "more" button toggles the expanded flag, and each comment
 * row forwards taps to the CommentListener. The item's comments, likers and createTime are read on
 * every refresh, and its comments list must be non-null.
 */
package com.tencent.weiyungallery.ui.widget.bottombar;

import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.modules.feeds.bean.Comment;
import com.tencent.weiyungallery.ui.bean.PhotoItem;
import com.tencent.weiyungallery.ui.bean.User;
import com.tencent.weiyungallery.ui.fragment.BaseFragment;
import com.tencent.weiyungallery.ui.view.CommentTextView;
import com.tencent.weiyungallery.ui.view.LikeTextView;
import com.tencent.weiyungallery.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class LikeCommentFragment extends BaseFragment implements View.OnClickListener {

    private LikeTextView likeView;
    private LinearLayout commentsLayout;
    private PhotoItem item;
    private TextView infoText;
    private RelativeLayout likeUsersLayout;
    private TextView moreButton;
    private List<Comment> comments = new ArrayList<>();
    private List<CommentTextView> commentViews = new ArrayList<>();
    private boolean expanded = false;
    /**
     * Number of comments visible while collapsed; with 5 comments only indices 0 and 1 show.
     */
    private final int maxCollapsedCount = 2;
    /**
     * Package-private so CommentClickListener can read it on each tap.
     */
    CommentListener listener;

    public LikeCommentFragment() {
    }

    public static LikeCommentFragment newInstance() {
        return new LikeCommentFragment();
    }

    public void setListener(CommentListener listener) {
        this.listener = listener;
    }

    /**
     * Before the fragment is added, no refresh happens; onCreateView calls refresh once the views
     * are bound.
     */
    public void setItem(PhotoItem item) {
        this.item = item;
        if (isAdded())
            refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_like_comment, container, false);
        bindViews(view);
        refresh();
        return view;
    }

    private void bindViews(View view) {
        likeView = (LikeTextView) view.findViewById(R.id.tv_like_users);
        commentsLayout = (LinearLayout) view.findViewById(R.id.layout_comments);
        likeUsersLayout = (RelativeLayout) view.findViewById(R.id.layout_like_users);
        moreButton = (TextView) view.findViewById(R.id.btn_show_more);
        moreButton.setOnClickListener(this);
        infoText = (TextView) view.findViewById(R.id.image_info);
    }

    /**
     * Ignored until the fragment is added because likeUsersLayout only exists after bindViews; a
     * null or empty list hides the whole likers row.
     */
    public void showLikeUsers(List<User> users) {
        if (!isAdded())
            return;
        if (users == null || users.isEmpty()) {
            likeUsersLayout.setVisibility(View.GONE);
        } else {
            likeUsersLayout.setVisibility(View.VISIBLE);
            likeView.setLikeUsers(users);
        }
    }

    public void showImageInfo(String dirName, long time) {
        SpannableString dateTakenText = DateUtils.formatDateTypeSpan(time);
        infoText.setText(dirName + "  " + dateTakenText);
    }

    /**
     * Each call appends one row to the end of commentsLayout, so callers control order by call
     * order.
     */
    public void addComment(Comment comment) {
        LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        CommentTextView commentView = new CommentTextView(getActivity());
        commentView.setComment(comment);
        commentView.setOnClickListener(new CommentClickListener(this, comment));
        commentViews.add(commentView);
        commentsLayout.addView(commentView, lParam);
    }

    /**
     * All rows are removed first, so child index i always matches comment i within this loop.
     */
    public void refreshComments() {
        if (item == null)
            return;
        List<Comment> comments = item.comments;

        commentsLayout.removeAllViews();

        for (int i = 0; i < comments.size(); i++) {
            addComment(comments.get(i));
            // Example: 4 comments collapsed gives children 0 and 1 visible and 2 and 3 gone;
            // expanded shows all 4.
            if (i >= maxCollapsedCount && !expanded) {
                commentsLayout.getChildAt(i).setVisibility(View.GONE);
            } else {
                commentsLayout.getChildAt(i).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == moreButton) {
            // Flipping the flag alone changes nothing on screen; refresh rebuilds the rows with
            // the new visibility.
            expanded = !expanded;
            refresh();
        }
    }

    private void refresh() {
        if (item == null)
            return;
        // The button appears only with three or more comments; it shows the collapse label when
        // expanded and otherwise the comment count.
        if (item.comments.size() > maxCollapsedCount) {
            moreButton.setVisibility(View.VISIBLE);
            moreButton.setText(expanded ? "收起" : item.comments.size() + "条评论");
        } else {
            moreButton.setVisibility(View.GONE);
        }

        refreshComments();

        showLikeUsers(item.likers);
        // A missing albumInfo yields an empty album name, so the line starts with the two-space
        // separator.
        showImageInfo(item.albumInfo != null ? item.albumInfo.name : "", item.createTime);
    }
}
