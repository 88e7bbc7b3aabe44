/*
 * Binds the album's items to feed rows. The view type comes from each item's class and, through
 * FeedHolderFactory, picks both the layout and the holder. Binding fills the shared
 * NormalFeedHolder parts (author, time, likers, comments, like and comment buttons) before the
 * per-type content. Clicks are passed to the FeedActionListener, and a like is shown in the row at
 * once, before the listener is told.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.imageloader.ImageLoadPresets;
import com.tencent.weiyungallery.modules.feeds.bean.Comment;
import com.tencent.weiyungallery.modules.feeds.bean.FeedData;
import com.tencent.weiyungallery.modules.feeds.viewholder.FeedHolderFactory;
import com.tencent.weiyungallery.modules.feeds.viewholder.MvFeedHolder;
import com.tencent.weiyungallery.modules.feeds.viewholder.NormalFeedHolder;
import com.tencent.weiyungallery.modules.feeds.viewholder.PhotoWallFeedHolder;
import com.tencent.weiyungallery.modules.feeds.viewholder.ShuoShuoFeedHolder;
import com.tencent.weiyungallery.modules.sharealbum.bean.MvItem;
import com.tencent.weiyungallery.modules.sharealbum.bean.ShuoShuoItem;
import com.tencent.weiyungallery.ui.bean.PhotoItem;
import com.tencent.weiyungallery.ui.bean.User;
import com.tencent.weiyungallery.ui.view.CommentTextView;
import com.tencent.weiyungallery.ui.widget.recycler.BaseRecyclerAdapter;
import com.tencent.weiyungallery.ui.widget.recycler.ItemViewHolder;
import com.tencent.weiyungallery.utils.DateUtils;

import java.util.Collections;
import java.util.List;

import corona.graffito.Graffito;

/**
 * One feed row per item of the album: a photo, an MV or a text post, with its likes and comments.
 */
public class ShareAlbumFeedAdapter extends BaseRecyclerAdapter<PhotoItem> {
    /**
     * Must be set through setActionListener before any row is clicked, since every click handler
     * calls it directly.
     */
    FeedActionListener actionListener;
    /**
     * Found in the header view; it is null until setHeaderView runs, and setFilterCounts does
     * nothing while it is.
     */
    private TextView countsView;

    public ShareAlbumFeedAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
    }

    public void setActionListener(FeedActionListener listener) {
        actionListener = listener;
    }

    public void setItems(List<PhotoItem> items) {
        setData(items);
    }

    @Override
    public void setHeaderView(View headerView) {
        super.setHeaderView(headerView);
        countsView = (TextView) headerView.findViewById(R.id.text_filter_counts);
    }

    public void setFilterCounts(int shuoShuoCount, int mvCount) {
        if (countsView != null) {
            countsView.setText(context.getString(R.string.sharealbum_feed_counts, shuoShuoCount, mvCount));
        }
    }

    @Override
    protected int getDataItemViewType(int position) {
        // position counts the header, so it is turned into a data position before the lookup.
        PhotoItem item = getItem(getDataPosition(position));
        // The two subclasses are tested first; every other item is a photo row.
        return item instanceof ShuoShuoItem ? FeedData.SHUOSHUO : item instanceof MvItem ? FeedData.MV : FeedData.PHOTO;
    }

    @Override
    protected View createItemView(ViewGroup parent, int viewType) {
        return FeedHolderFactory.inflateItem(viewType, parent, inflater);
    }

    @Override
    protected ItemViewHolder createItemViewHolder(View view, ViewGroup parent, int viewType) {
        // Built from the same view type as createItemView, so layout and holder always come from
        // one FeedHolderFactory case.
        return FeedHolderFactory.createHolder(viewType, view);
    }

    @Override
    public void bindItemViewHolder(ItemViewHolder itemHolder, int dataPosition, int position, int viewType) {
        final PhotoItem item = getItem(dataPosition);
        // The cast needs every holder the factory builds to be a NormalFeedHolder.
        final NormalFeedHolder holder = (NormalFeedHolder) itemHolder;
        // The owner wins over the uploader; with neither, name and avatar are not set and a
        // recycled row keeps what it showed.
        User author = item.owner != null ? item.owner : item.uploadUser;
        if (author != null) {
            holder.authorTitle.setText(author.nickName);
            Graffito.with(context).from(author.avatar).apply(ImageLoadPresets.FACE_LARGE_OUTLINE).into(holder.avatar);
        }
        holder.time.setText(DateUtils.formatDayTime(item.createTime));
        holder.likeUsersLayout.setVisibility(item.hasLikers() ? View.VISIBLE : View.GONE);
        holder.likeUsers.setLikeUsers(item.likers);
        // Rows are recycled, so the previous item's comment views are cleared before this item's
        // are added.
        holder.commentsLayout.removeAllViews();
        for (final Comment comment : item.comments) {
            CommentTextView commentView = new CommentTextView(context);
            commentView.setComment(comment);
            // Each listener captures its own item and comment.
            commentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    actionListener.onCommentClick(view, item, comment);
                }
            });
            holder.commentsLayout.addView(commentView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // the row shows the new like at once; the presenter sends the change
        holder.likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isLikedByMe decides whether the tap removes the current user from the row or
                // adds them.
                if (item.isLikedByMe()) {
                    holder.likeUsers.removeCurrentUser();
                } else {
                    // The likers row may be GONE when the item had none, so it is shown before the
                    // user is added.
                    holder.likeUsersLayout.setVisibility(View.VISIBLE);
                    holder.likeUsers.addCurrentUser();
                }
                actionListener.onLikeClick(item, view);
            }
        });
        holder.commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionListener.onCommentButtonClick(item, view);
            }
        });

        // Only the type-specific part differs; a photo row shows this one item as a one-element
        // wall.
        if (holder instanceof PhotoWallFeedHolder) {
            ((PhotoWallFeedHolder) holder).photoWall.setData(Collections.singletonList(item));
        } else if (holder instanceof MvFeedHolder) {
            MvFeedHolder mvHolder = (MvFeedHolder) holder;
            Graffito.with(context).from(item).apply(ImageLoadPresets.CENTER_CROP_SCREEN).into(mvHolder.cover);
            // The cast relies on the MV view type being given only to MvItem, as
            // getDataItemViewType does.
            mvHolder.title.setText(((MvItem) item).title);
            // MV and text rows show an empty name when no author is known.
            mvHolder.creator.setText(author != null ? author.nickName : "");
        } else if (holder instanceof ShuoShuoFeedHolder) {
            ((ShuoShuoFeedHolder) holder).content.setText(((ShuoShuoItem) item).text);
            ((ShuoShuoFeedHolder) holder).author.setText(author != null ? author.nickName : "");
        }
    }
}
