/*
 * Grid adapter for one month section's photos. Items stay sorted by PhotoComparator, and each cell
 * loads a thumbnail and shows checkbox, star, duration and gif badges. Taps go to the
 * OnPhotoClickListener through PhotoClickListener for the checkbox and PreviewClickListener for
 * the photo.
 */
package com.tencent.weiyungallery.modules.localalbum.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.weiyungallery.imageloader.ImageLoadPresets;
import com.tencent.weiyungallery.ui.bean.PhotoItem;
import com.tencent.weiyungallery.ui.widget.photowall.LocalViewHolder;
import com.tencent.weiyungallery.ui.widget.photowall.PhotoAdapter;
import com.tencent.weiyungallery.ui.widget.recycler.SelectableItemViewHolder;
import com.tencent.weiyungallery.utils.DateUtils;
import com.tencent.weiyungallery.utils.ItemList;

import corona.graffito.Graffito;
import corona.graffito.load.LoadBuilder;

public class LocalPhotoAdapter extends PhotoAdapter {
    /**
     * Read at click time by the click listener classes; while it is null, taps do nothing.
     */
    OnPhotoClickListener listener;
    /**
     * Changed only through setSelectable; decides whether checkboxes appear.
     */
    private boolean selectMode;

    public LocalPhotoAdapter(Context context) {
        super(context, 1);
    }

    @Override
    @NonNull
    protected ItemList<PhotoItem> createItemList() {
        // Keeps items in descending takenTime order and matches them by localId when the list
        // changes.
        return new ItemList<>(PhotoItem.class, new PhotoComparator(this, this));
    }

    @Override
    protected SelectableItemViewHolder createItemViewHolder(View view, ViewGroup parent, int viewType) {
        return super.createItemViewHolder(view, parent, viewType);
    }

    public void setListener(OnPhotoClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindItemViewHolder(SelectableItemViewHolder holder, int itemPosition,
                                   int dataPosition, int viewType) {
        super.bindItemViewHolder(holder, itemPosition, dataPosition, viewType);
        PhotoItem item = getItem(dataPosition);
        LocalViewHolder viewHolder = (LocalViewHolder) holder;
        LoadBuilder loader = (LoadBuilder) Graffito.with(context)
                .from(item)
                .apply(ImageLoadPresets.SMALL_SPEC_FOCUS);
        loader.into(viewHolder.photo);
        // Both listeners capture dataPosition and the item at bind time.
        viewHolder.checkBox.setOnClickListener(
                new PhotoClickListener(this, viewHolder, dataPosition, item));
        viewHolder.photo.setOnClickListener(
                new PreviewClickListener(this, dataPosition));
        if (isSelectable()) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            // The checkbox follows the item's favorite field, which AlbumAdapter sets from the
            // checked state before binding, while the star follows isFavorite().
            if (item.favorite) {
                viewHolder.checkBox.check();
            } else {
                viewHolder.checkBox.uncheck();
            }
        } else {
            viewHolder.checkBox.setVisibility(View.GONE);
        }
        if (item.isFavorite()) {
            viewHolder.starCorner.setVisibility(View.VISIBLE);
        } else {
            viewHolder.starCorner.setVisibility(View.GONE);
        }
        // mediaKind 2 shows a duration label formatted from item.duration.
        if (item.mediaKind == 2) {
            viewHolder.mediaInfo.setVisibility(View.VISIBLE);
            viewHolder.mediaDuration.setText(DateUtils.formatDuration(item.duration));
        } else {
            viewHolder.mediaInfo.setVisibility(View.GONE);
        }
        if (item.isGif()) {
            viewHolder.gifInfo.setVisibility(View.VISIBLE);
        } else {
            viewHolder.gifInfo.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isSelectable() {
        return selectMode;
    }

    @Override
    public void setSelectable(boolean select) {
        selectMode = select;
    }
}
