/*
 * Grid adapter for ClassifyAlbumActivity, built on PhotoAdapter. It adds a selection-mode flag
 * that controls checkbox visibility and sends the selected set to an optional AlbumObserver after
 * each select and unselect. Each cell also gets a favorite star and, for media kind 2, a duration
 * overlay. Items are kept in an ItemList ordered by PhotoItemComparator, newest modifyTime first.
 */
package com.tencent.weiyungallery.modules.classify.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.weiyungallery.imageloader.ImageLoadPresets;
import com.tencent.weiyungallery.modules.localalbum.observer.AlbumObserver;
import com.tencent.weiyungallery.ui.bean.PhotoItem;
import com.tencent.weiyungallery.ui.widget.photowall.LocalViewHolder;
import com.tencent.weiyungallery.ui.widget.photowall.PhotoAdapter;
import com.tencent.weiyungallery.ui.widget.recycler.SelectableItemViewHolder;
import com.tencent.weiyungallery.utils.DateUtils;
import com.tencent.weiyungallery.utils.ItemList;

import corona.graffito.Graffito;

public class ClassifyPhotoAdapter extends PhotoAdapter {

    private boolean selectionMode = false;
    private AlbumObserver localAlbumObserver;

    public ClassifyPhotoAdapter(Context context) {
        super(context, 1);
    }

    @Override
    @NonNull
    protected ItemList<PhotoItem> createItemList() {
        // This adapter is passed twice: once as the typed owner and once as the
        // RecyclerView.Adapter that receives list-change notifications.
        return new ItemList<>(PhotoItem.class, new PhotoItemComparator(this, this));
    }

    /**
     * Optional; while it is null, selection changes are not published.
     */
    public void setLocalAlbumObserver(AlbumObserver localAlbumObserver) {
        this.localAlbumObserver = localAlbumObserver;
    }

    @Override
    public void selectPosition(int position) {
        // The observer is notified after super has updated selectedItems, so it receives the new
        // set.
        super.selectPosition(position);
        if (localAlbumObserver != null) {
            localAlbumObserver.notifySelectionChanged(selectedItems);
        }
    }

    @Override
    protected SelectableItemViewHolder createItemViewHolder(View v, ViewGroup parent, int viewType) {
        // Delegates unchanged; bindItemViewHolder relies on the result being a LocalViewHolder.
        return super.createItemViewHolder(v, parent, viewType);
    }

    @Override
    public void unselectPositionAndNotify(int position) {
        super.unselectPositionAndNotify(position);
        if (localAlbumObserver != null) {
            localAlbumObserver.notifySelectionChanged(selectedItems);
        }
    }

    @Override
    public void bindItemViewHolder(SelectableItemViewHolder viewHolder, int rawPosition, final int position, int flag) {
        super.bindItemViewHolder(viewHolder, rawPosition, position, flag);

        LocalViewHolder holder = (LocalViewHolder) viewHolder;
        // Items are looked up by position, not rawPosition.
        PhotoItem item = getItem(position);
        Graffito.with(context)
                .from(item)
                .apply(ImageLoadPresets.SMALL_SPEC_FOCUS)
                .into(holder.photo);

        if (selectionMode) {
            // The click listener keeps this value from bind time to decide whether a tap selects
            // or unselects, so the cell must be rebound after a tap before the next tap can go the
            // other way.
            final boolean selected = isPositionSelected(position);
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setOnClickListener(new PhotoSelectClickListener(this, selected, holder, position));

            if (selected) {
                holder.checkBox.check();
            } else {
                holder.checkBox.uncheck();
            }
        } else {
            // Outside selection mode, every cell that is bound is unselected, so leaving the mode
            // clears selections as notifyDataSetChanged rebinds the cells.
            unselectPosition(position);
            // 不显示多选框
            holder.checkBox.uncheck();
            holder.checkBox.setVisibility(View.GONE);
        }

        if (item.isFavorite()) {
            holder.starCorner.setVisibility(View.VISIBLE);
        } else {
            holder.starCorner.setVisibility(View.GONE);
        }

        // media kind 2 shows the duration overlay
        if (item.mediaKind == 2) {
            holder.mediaInfo.setVisibility(View.VISIBLE);
            holder.mediaDuration.setText(DateUtils.formatDuration(item.duration));
        } else {
            holder.mediaInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the flag, applies setSelectable(false) in both modes, and rebinds the whole grid so
     * every cell shows or hides its checkbox.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        setSelectable(false);
        notifyDataSetChanged();
    }
}
