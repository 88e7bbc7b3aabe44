/*
 * Shows a feed entry's photos as a grid of square cells. setData copies the list, then inflates,
 * binds and adds one cell per photo. The inherited onMeasure writes each child's offsets into its
 * WallLayoutParams, and onLayout here reads them back. Each cell loads its image through Graffito,
 * shows a duration or an icon for media kind 2, and shows commenter badges by comment count. Taps
 * go through PhotoClickHandler to the listener set with setPhotoClickListener.
 */
package com.tencent.weiyungallery.ui.widget.photowall;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.imageloader.ImageLoadPresets;
import com.tencent.weiyungallery.ui.bean.PhotoItem;
import com.tencent.weiyungallery.utils.DateUtils;

import corona.graffito.Graffito;
import corona.graffito.visual.ImageViewEx;

import java.util.ArrayList;
import java.util.List;

/**
 * Feed流布局的Photowall
 */

public class FeedPhotoWall extends NumberFitPhotoWall {
    /**
     * Package-private so PhotoClickHandler can read it at click time; while it is null, taps do
     * nothing.
     */
    PhotoClickListener clickListener;
    /**
     * The wall's own list, refilled by setData, so later structural changes to the caller's list
     * do not reach it.
     */
    private ArrayList<PhotoItem> photos = new ArrayList<>();

    public FeedPhotoWall(Context context) {
        super(context);
    }

    public FeedPhotoWall(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedPhotoWall(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View child;
        int index;
        int childCount = this.getChildCount();

        WallLayoutParams lp;
        for (index = 0; index < childCount; index++) {
            child = this.getChildAt(index);
            lp = (WallLayoutParams) child.getLayoutParams();
            // Uses offsets computed in onMeasure. l, t, r and b are ignored, so positions are
            // relative to this wall.
            child.layout(lp.left, lp.top, lp.left + itemWidth, lp.top + itemHeight);
        }
    }

    public void setPhotoClickListener(PhotoClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setData(List<PhotoItem> data) {
        // Clearing first makes a repeated call replace the cells rather than append to them.
        this.photos.clear();
        this.photos.addAll(data);

        // Every call recreates all cells; no existing view is reused.
        removeAllViews();
        for (int i = 0; i < photos.size(); i++) {
            View view = LayoutInflater.from(getContext())
                    .inflate(R.layout.listitem_photo_feed, this, false);
            bindItem(view, photos.get(i));
            addView(view);
        }
        invalidate();
    }

    private void bindItem(View view, PhotoItem photoItem) {
        view.setOnClickListener(new PhotoClickHandler(this, photoItem));
        ImageViewEx photo = (ImageViewEx) view.findViewById(R.id.photo);
        Graffito.with(getContext()).from(photoItem).apply(ImageLoadPresets.CENTER_CROP_SCREEN)
                .into(photo);

        LinearLayout mediaInfo = (LinearLayout) view.findViewById(R.id.media_info);
        TextView mediaDuration = (TextView) view.findViewById(R.id.media_duration);
        View videoIcon = view.findViewById(R.id.video_icon);
        // Kind 2 gets a badge. A positive duration shows formatted text and hides the icon; zero
        // or a negative duration shows the icon instead.
        if (photoItem.mediaKind == 2) {
            if (photoItem.duration > 0) {
                mediaInfo.setVisibility(VISIBLE);
                mediaDuration.setVisibility(VISIBLE);
                mediaDuration.setText(DateUtils.formatDuration(photoItem.duration));
                videoIcon.setVisibility(GONE);
            } else {
                mediaInfo.setVisibility(VISIBLE);
                videoIcon.setVisibility(VISIBLE);
                mediaDuration.setVisibility(GONE);
            }
        } else {
            mediaInfo.setVisibility(GONE);
        }

        updateBadges(view, photoItem);
    }

    /**
     * Three or more comments show the chili icon; one or two show the commenter avatar, loaded
     * only when avatarUrl is non-empty; zero or fewer hide both. Because it is public, a caller
     * can refresh the badges of an existing cell.
     */
    public void updateBadges(View view, PhotoItem photoItem) {
        ImageView chiliIcon = (ImageView) view.findViewById ( R.id.chili );
        ImageViewEx commenterAvatar = (ImageViewEx) view.findViewById ( R.id.commenter_avatar );
        if (photoItem.commentCount >= 3) {
            chiliIcon.setVisibility ( View.VISIBLE );
            commenterAvatar.setVisibility ( View.GONE );
        } else if (photoItem.commentCount < 3 && photoItem.commentCount > 0) {
            chiliIcon.setVisibility ( View.GONE );
            commenterAvatar.setVisibility ( View.VISIBLE );
            if (!TextUtils.isEmpty ( photoItem.avatarUrl )) {
                Graffito.with ( getContext() )
                        .from ( photoItem.avatarUrl )
                        .apply ( ImageLoadPresets.FACE_LARGE_OUTLINE )
                        .into ( commenterAvatar );
            }
        } else {
            chiliIcon.setVisibility ( View.GONE );
            commenterAvatar.setVisibility ( View.GONE );
        }
    }
}
