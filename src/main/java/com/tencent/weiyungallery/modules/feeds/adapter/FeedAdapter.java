/*
 * Binds FeedData items to RecyclerView holders: each item's getType becomes the view type,
 * FeedHolderFactory inflates the matching layout and builds the holder, and bindItemViewHolder
 * fills it according to the holder's class. Every bind creates fresh click listeners that keep a
 * reference back to the adapter, so at click time they read its current actionListener, dataSource
 * and context. Photo taps end in previewPhoto or PhotoWallClickListener, and both open
 * ImagePreviewActivity over the list from dataSource.getPhotos(false) rather than over the
 * adapter's own items. setActionListener may be called before or after binding, because listeners
 * look it up only when tapped.
 */
package com.tencent.weiyungallery.modules.feeds.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tencent.weiyungallery.imageloader.ImageLoadPresets;
import com.tencent.weiyungallery.modules.detail.ImagePreviewActivity;
import com.tencent.weiyungallery.modules.feeds.bean.Comment;
import com.tencent.weiyungallery.modules.feeds.bean.FeedData;
import com.tencent.weiyungallery.modules.feeds.presenter.FeedsPresenter;
import com.tencent.weiyungallery.modules.feeds.viewholder.EmptyFeedHolder;
import com.tencent.weiyungallery.modules.feeds.viewholder.FeedHolderFactory;
import com.tencent.weiyungallery.modules.feeds.viewholder.MvFeedHolder;
import com.tencent.weiyungallery.modules.feeds.viewholder.NormalFeedHolder;
import com.tencent.weiyungallery.modules.feeds.viewholder.PhotoWallFeedHolder;
import com.tencent.weiyungallery.modules.feeds.viewholder.ShuoShuoFeedHolder;
import com.tencent.weiyungallery.modules.sharealbum.bean.MvItem;
import com.tencent.weiyungallery.modules.sharealbum.bean.ShuoShuoItem;
import com.tencent.weiyungallery.ui.bean.PhotoItem;
import com.tencent.weiyungallery.ui.view.CommentTextView;
import com.tencent.weiyungallery.ui.widget.recycler.BaseRecyclerAdapter;
import com.tencent.weiyungallery.ui.widget.recycler.ItemViewHolder;
import com.tencent.weiyungallery.utils.DateUtils;

import corona.graffito.Graffito;

import java.util.ArrayList;
import java.util.List;

public class FeedAdapter extends BaseRecyclerAdapter<FeedData> {
    /**
     * Supplies the full photo list for previews and receives like changes from LikeClickListener.
     */
    FeedsPresenter dataSource;
    /**
     * Null until setActionListener is called; comment listeners check it on every tap and do
     * nothing while it is null.
     */
    FeedActionListener actionListener;

    public FeedAdapter(Context context, FeedsPresenter dataSource) {
        super(context);
        this.dataSource = dataSource;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    protected ItemViewHolder createItemViewHolder(View itemView, ViewGroup parent, int viewType) {
        return createViewHolder(viewType, itemView);
    }

    @Override
    protected int getDataItemViewType(int position) {
        // The view type is whatever the item reports, and both createItemView and
        // createItemViewHolder hand it to FeedHolderFactory, so the two must agree on the same
        // type values.
        return getItem(position).getType();
    }

    private ItemViewHolder createViewHolder(int viewType, View itemView) {
        return FeedHolderFactory.createHolder(viewType, itemView);
    }

    @Override
    protected View createItemView(ViewGroup parent, int viewType) {
        return FeedHolderFactory.inflateItem(viewType, parent, inflater);
    }

    @Override
    public void bindItemViewHolder(ItemViewHolder holder, int dataPosition, int position, int viewType) {
        // This check stands apart from the else-if chain below, so a holder that is a
        // NormalFeedHolder and also one of the later holder classes gets the shared author, like
        // and comment bindings plus its specific ones.
        if (holder instanceof NormalFeedHolder) {
            bindFeedItem((NormalFeedHolder) holder, getItem(dataPosition), position);
        }

        if (holder instanceof PhotoWallFeedHolder) {
            bindPhotoGrid(holder, dataPosition);
        } else if (holder instanceof MvFeedHolder) {
            bindMvItem((MvFeedHolder) holder, getItem(dataPosition), position);
        } else if (holder instanceof ShuoShuoFeedHolder) {
            bindShuoShuoItem((ShuoShuoFeedHolder) holder, getItem(dataPosition), position);
        }
    }

    public void bindFeedItem(NormalFeedHolder holder, FeedData data,
                             int position) {
        FeedData feedData = data;
        if (feedData.authorAvatar != null) {
            Graffito.with(context)
                    .from(feedData.authorAvatar)
                    .apply(ImageLoadPresets.FACE_LARGE_OUTLINE)
                    .into(holder.avatar);
        }
        holder.authorTitle.setText(feedData.authorName + "");
        holder.albumName.setText(feedData.albumName);
        holder.albumName.setOnClickListener(new ShareAlbumClickListener(this, feedData));

        String time = DateUtils.formatDayTime(feedData.time);
        holder.time.setText(time);

        // The like row is hidden only when there are no like users and the current user has not
        // liked; for example, a feed liked by the current user but with an empty likeUsers list
        // still shows the row.
        if (!feedData.hasLikeUsers() && !feedData.liked) {
            holder.likeUsersLayout.setVisibility(View.GONE);
        } else {
            holder.likeUsersLayout.setVisibility(View.VISIBLE);
            holder.likeUsers.setLikeUsers(feedData.likeUsers);
        }

        LinearLayout.LayoutParams commentLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Holders are recycled, so comment views left from the previous feed are removed before
        // this feed's comments are added, one CommentTextView per comment in list order.
        holder.commentsLayout.removeAllViews();
        for (Comment comment : feedData.comments) {
            CommentTextView tv = new CommentTextView(context);
            tv.setComment(comment);
            tv.setOnClickListener(new CommentClickListener(this, feedData, comment));
            holder.commentsLayout.addView(tv, commentLayoutParams);
        }

        // like and comment buttons only for single-photo feeds
        holder.commentButton.setVisibility(data.photoCount == 1 ? View.VISIBLE : View.GONE);
        holder.likeButton.setVisibility(data.photoCount == 1 ? View.VISIBLE : View.GONE);
        // Listeners are rebuilt on every bind so they capture this feed and this holder instead of
        // whatever the recycled holder showed before.
        holder.likeButton.setOnClickListener(new LikeClickListener(this, feedData, holder));
        holder.commentButton.setOnClickListener(new CommentButtonClickListener(this, feedData));
    }

    public void bindPhotoGrid(ItemViewHolder holder, int position) {
        if (holder instanceof PhotoWallFeedHolder) {
            PhotoWallFeedHolder photoHolder = (PhotoWallFeedHolder) holder;
            FeedData feed = getItem(position);
            // the photo wall shows at most nine photos
            List<PhotoItem> photos = new ArrayList<PhotoItem>();
            // Copies photos in order until nine are held; a feed with twelve photos shows its
            // first nine, and one with three shows all three.
            for (PhotoItem photoPos : feed.photos) {
                if (photos.size() < 9) {
                    photos.add(photoPos);
                } else {
                    break;
                }
            }
            photoHolder.photoWall.setData(photos);
            photoHolder.photoWall.setPhotoClickListener(new PhotoWallClickListener(this));
        } else if (holder instanceof EmptyFeedHolder) {
            EmptyFeedHolder emptyHolder = (EmptyFeedHolder) holder;

        }
    }

    public void bindMvItem(MvFeedHolder holder, FeedData data, int position) {
        // Nothing is set when the feed or its mv is null, so the holder keeps what it showed on
        // its last bind.
        if(data != null && data.mv != null) {
            MvItem mvData = data.mv;
            Graffito.with(context)
                    .from(mvData)
                    .apply(ImageLoadPresets.CENTER_CROP_SCREEN)
                    .into(holder.cover);
            holder.creator.setText(mvData.owner != null ? mvData.owner.nickName : "");
            holder.title.setText(mvData.title);
            holder.mvView.setOnClickListener(new MvItemClickListener(this, mvData));
        }

    }

    public void bindShuoShuoItem(ShuoShuoFeedHolder holder, FeedData data, int position) {
        if(data != null && data.shuoShuo != null) {
            ShuoShuoItem shuoShuoItem = data.shuoShuo;
            holder.content.setText(shuoShuoItem.text);
            holder.author.setText(shuoShuoItem.owner != null ? shuoShuoItem.owner.nickName : "");;
            holder.container.setOnClickListener(new ShuoShuoClickListener(this, shuoShuoItem));
        }
    }

    /**
     * Opens the preview on the full photo list from the data source; the start index comes from
     * indexOf, so it relies on the item's equals, and an item not in that list gives -1.
     * MvItemClickListener and ShuoShuoClickListener route their items through here.
     */
    public void previewPhoto(PhotoItem photo, View view) {
        ArrayList<PhotoItem> photos = dataSource.getPhotos(false);
        int index = photos.indexOf(photo);
        ImagePreviewActivity.startWithAnimation((Activity) context, index, photos, 235, view);
    }

    public void setActionListener(FeedActionListener listener) {
        actionListener = listener;
    }
}
