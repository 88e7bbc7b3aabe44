/*
 * Shows photos grouped by day in a RecyclerView, one row per PhotoGroup with up to four cells,
 * plus a sticky-header decoration whose headers come from a StickyHeaderAdapter. Selection lives
 * in a PhotoSelector that the header adapter also holds. Every select or deselect updates both,
 * reports the selected set to the observer and redraws. A flat photoItems list mirrors all groups
 * in order, so a preview opens at a position across the whole list. Outside select mode, tapping a
 * row opens the photos for the touched place name, gathered from the presenter's group map.
 */
package com.tencent.weiyungallery.modules.localalbum.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.imageloader.ImageLoadPresets;
import com.tencent.weiyungallery.modules.detail.ImagePreviewActivity;
import com.tencent.weiyungallery.modules.localalbum.observer.AlbumObserver;
import com.tencent.weiyungallery.modules.localalbum.poi.GroupPoiPresenter;
import com.tencent.weiyungallery.modules.localalbum.poi.PoiGroup;
import com.tencent.weiyungallery.modules.localalbum.ui.PoiImageActivity;
import com.tencent.weiyungallery.ui.bean.PhotoItem;
import com.tencent.weiyungallery.ui.view.PoiText;
import com.tencent.weiyungallery.ui.widget.CustomToast;
import com.tencent.weiyungallery.ui.widget.photowall.LocalViewHolder;
import com.tencent.weiyungallery.ui.widget.recycler.BaseRecyclerAdapter;
import com.tencent.weiyungallery.ui.widget.recycler.ItemViewHolder;
import com.tencent.weiyungallery.ui.widget.stickyheader.core.StickyHeaderBuilder;
import com.tencent.weiyungallery.ui.widget.stickyheader.core.StickyHeaderDecoration;
import com.tencent.weiyungallery.ui.widget.stickyheader.core.StickyHeaderSource;
import com.tencent.weiyungallery.utils.DateUtils;
import com.tencent.weiyungallery.utils.ScreenUtils;

import corona.graffito.Graffito;
import corona.graffito.load.LoadBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalDayAdapter extends BaseRecyclerAdapter<PhotoGroup>
        implements StickyHeaderSource {
    /**
     * Tracks selected photos per group; its groups are reloaded whenever the rows change.
     */
    PhotoSelector selection;
    /**
     * All photos of all groups in display order, rebuilt by setData and extended by addAll.
     */
    ArrayList<PhotoItem> photoItems = new ArrayList<>();
    /**
     * selectDay enforces this only when it is above zero, so the default -1 means no limit;
     * addSelected does not check it.
     */
    int selectLimit = -1;
    private StickyHeaderAdapter sections;
    private StickyHeaderDecoration headerDecoration;
    private AlbumObserver observer;
    private boolean enabled = true;
    private GroupPoiPresenter locationData;

    public LocalDayAdapter(Context context, RecyclerView recyclerView, GroupPoiPresenter presenter) {
        super(context, recyclerView);
        setHasStableIds(true);
        locationData = presenter;
        selection = new PhotoSelector();
        sections = new StickyHeaderAdapter();
        // The decoration reads rows from this adapter and headers from sections, and is attached
        // to the RecyclerView the base class holds.
        headerDecoration = new StickyHeaderBuilder().setAdapter((RecyclerView.Adapter) this)
                .setRecyclerView(this.recyclerView).setHeaderProvider(sections)
                .setHeaderSource((StickyHeaderSource) this).build();
        this.recyclerView.addItemDecoration(headerDecoration);
        selection = new PhotoSelector();
        sections.setSelector(selection);
    }

    public void setObserver(AlbumObserver observer) {
        this.observer = observer;
    }

    public void setSelectLimit(int limit) {
        this.selectLimit = limit;
    }

    @Override
    public void setData(List<PhotoGroup> data) {
        // Null or empty input is ignored and leaves the current rows in place rather than clearing
        // them.
        if (data == null || data.isEmpty())
            return;
        this.data.clear();
        this.data.addAll(data);
        // Flattened in group order, so an index into photoItems matches the position a preview
        // opens at.
        photoItems.clear();
        for (PhotoGroup group : data) {
            photoItems.addAll(group.photos);
        }
        // The selector and the header groups are reset to the same list before the redraw.
        selection.loadGroups(data);
        sections.setGroups(data);
        notifyDataSetChanged();
    }

    @Override
    public void addAll(final List<PhotoGroup> groups) {
        // Appended groups extend photoItems in the same order, which keeps preview positions
        // valid. The selector and header groups are reloaded from the full list.
        super.addAll(groups);
        for (PhotoGroup group : groups) {
            photoItems.addAll(group.photos);
        }
        selection.loadGroups(getData());
        sections.setGroups(new ArrayList<>(getData()));
    }

    @Override
    protected View createItemView(ViewGroup parent, int viewType) {
        return inflater.inflate(R.layout.listitem_local_day, parent, false);
    }

    @Override
    protected ItemViewHolder createItemViewHolder(View view, ViewGroup parent, int viewType) {
        return new PhotoRowHolder(view);
    }

    @Override
    public void bindItemViewHolder(ItemViewHolder holder, int itemPosition,
                                   int dataPosition, int viewType) {
        PhotoRowHolder photoView = (PhotoRowHolder) holder;
        final PhotoGroup group = getItem(itemPosition);
        // contain four view holder, and bind four photo items
        for (int i = 0; i < 4; i++) {
            LocalViewHolder holders = photoView.photoViews.get(i);
            if (i < group.photos.size()) {
                holders.itemView.setVisibility(View.VISIBLE);
                bindPhoto(group.photos.get(i), holders, itemPosition);
            } else {
                // Cells past the group's photo count are hidden but keep their size, so a short
                // row lines up with full ones.
                resetCell(holders);
            }
        }
    }

    @Override
    public long getItemId(int itemPosition) {
        // Ids equal row positions.
        return itemPosition;
    }

    private void bindPhoto(final PhotoItem photo, LocalViewHolder holder, int position) {
        if (holder.photo.getLayoutParams() != null) {
            // Each cell is a square a quarter of the screen width, e.g. a 1080 px screen gives 270
            // px; integer division drops any remainder.
            final int size = ScreenUtils.getScreenWidth() / 4;
            holder.photo.getLayoutParams().height = size;
            holder.photo.getLayoutParams().width = size;
        }
        LoadBuilder loader = (LoadBuilder) Graffito.with(context)
                .from(photo)
                .apply(ImageLoadPresets.SMALL_SPEC_FOCUS);
        loader.into(holder.photo);
        // New listeners on each bind, so a recycled cell acts on the photo it now shows.
        holder.checkBox.setOnClickListener(new SelectClickListener(this, photo));
        holder.photo.setOnClickListener(new DayPhotoPreviewClickListener(this, photo));
        if (photo.isGif()) {
            holder.gifInfo.setVisibility(View.VISIBLE);
        } else {
            holder.gifInfo.setVisibility(View.GONE);
        }
        // Checkboxes are shown only while selecting.
        if (isSelectMode()) {
            holder.checkBox.setVisibility(View.VISIBLE);
            if (selection.isSelected(photo)) {
                holder.checkBox.check();
            } else {
                holder.checkBox.uncheck();
            }
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        if (photo.isFavorite()) {
            holder.starCorner.setVisibility(View.VISIBLE);
        } else {
            holder.starCorner.setVisibility(View.GONE);
        }
        // When mediaKind is 2 the cell shows a duration label formatted from photo.duration.
        if (photo.mediaKind == 2) {
            holder.mediaInfo.setVisibility(View.VISIBLE);
            holder.mediaDuration.setText(DateUtils.formatDuration(photo.duration));
        } else {
            holder.mediaInfo.setVisibility(View.GONE);
        }
    }

    /**
     * The preview gets a separate list holding the same items, so later changes to photoItems do
     * not alter it. position indexes into that flat list.
     */
    void openPreview(View view, int position) {
        ArrayList<PhotoItem> downloadedItemList = new ArrayList<>();
        downloadedItemList.addAll(photoItems);
        // context must be an Activity, or the cast throws ClassCastException.
        ImagePreviewActivity.startWithAnimation((Activity) context,
                position,
                downloadedItemList, 233, view);
    }

    private void resetCell(LocalViewHolder holder) {
        if (holder.photo.getLayoutParams() != null) {
            final int size = ScreenUtils.getScreenWidth() / 4;
            holder.photo.getLayoutParams().height = size;
            holder.photo.getLayoutParams().width = size;
        }
        // INVISIBLE rather than GONE, so the empty cell still takes its space in the row.
        holder.itemView.setVisibility(View.INVISIBLE);
    }

    /**
     * find gallery day position with groupId
     */
    public int findDayPosition(long groupId) {
        // Returns 0 when no group matches, the same result as a match on the first row.
        int position = 0;
        final List<PhotoGroup> data = getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).groupId == groupId) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * find gallery day position with timestamp
     */
    public int findDayPositionByDate(long timestamp) {
        int position = 0;
        final List<PhotoGroup> data = getData();
        for (int i = 0; i < data.size(); i++) {
            // groupId is passed to isSameDay as a timestamp; the first group that matches wins,
            // and no match gives 0.
            if (DateUtils.isSameDay(timestamp, data.get(i).groupId)) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * enter select state
     */
    @Override
    public void setSelectMode(boolean selectMode) {
        // Entering and leaving select mode both clear the selection, then every row redraws to
        // show or hide checkboxes.
        this.selectMode = selectMode;
        selection.setSelectMode(selectMode);
        selection.clearSelected();
        notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, long itemId, MotionEvent event) {
        if (isSelectMode()) {
            // A tap on a fully selected day deselects all of it. Any other tap tries to select the
            // whole day, subject to the limit.
            boolean selected = selection.isGroupFullySelected(itemId);
            if (selected) {
                deselectDay(itemId);
            } else {
                selectDay(itemId);
            }
        } else {
            // LBS enter
            final PoiText location = (PoiText) view.findViewById(R.id.location);
            // getTouchedPoi picks the name under the touch point; a null result means no name was
            // hit and nothing opens.
            final String poiName = location.getTouchedPoi(event);
            final ArrayList<PhotoItem> photos = new ArrayList<>();
            if (poiName != null) {
                final HashMap<Long, Map<Pair<Double, Double>, PoiGroup>> groupMap =
                        locationData.groupMap;
                // Collects photos from every matching PoiGroup in every entry, so a place found on
                // several days yields all its photos.
                for (Long aLong : groupMap.keySet()) {
                    for (Pair<Double, Double> key : groupMap.get(aLong).keySet()) {
                        PoiGroup group = groupMap.get(aLong).get(key);
                        if (group != null && group.poi != null
                                && !TextUtils.isEmpty(group.poi.poiName)
                                && group.poi.poiName.equals(poiName)) {
                            photos.addAll(group.photos);
                        }
                    }
                }
                PoiImageActivity.start((Activity) context, photos, poiName);
            }
        }
    }

    public void addSelected(PhotoItem photo) {
        selection.select(photo);
        // Both selectors are updated so the row cells and the sticky headers agree.
        sections.getSelector().select(photo);
        notifySelectionChanged();
        notifyDataSetChanged();
        recyclerView.invalidate();
    }

    public void removeSelected(PhotoItem photo) {
        selection.deselect(photo);
        sections.getSelector().deselect(photo);
        notifySelectionChanged();
        notifyDataSetChanged();
        recyclerView.invalidate();
    }

    public void selectDay(long day) {
        // Refuses when a limit is set and the free slots are fewer than the day's unselected
        // photos. With limit 9 and 7 selected, a day of 5 photos with 1 selected gives 2 < 4, so a
        // toast shows and nothing changes. A day the selector lacks, or an empty one, skips the
        // check.
        if (selection.getGroups().get(day) != null && !selection.getGroups().get(day).isEmpty()
                && selectLimit > 0 && (selectLimit - selection.getSelected().size()) <
                (selection.getGroups().get(day).size() - selection.getSelectedInGroup(day).size())) {
            CustomToast.showToast(context, context.getString(R.string.text_select_photo_limit));
            return;
        }
        selection.selectGroup(day);
        sections.getSelector().selectGroup(day);
        notifySelectionChanged();
        notifyDataSetChanged();
        recyclerView.invalidate();
    }

    public void deselectDay(long day) {
        selection.deselectGroup(day);
        sections.getSelector().deselectGroup(day);
        notifySelectionChanged();
        notifyDataSetChanged();
        recyclerView.invalidate();
    }

    /**
     * Sends the current selected set to the observer, if one is set.
     */
    private void notifySelectionChanged() {
        if (observer != null) {
            observer.notifySelectionChanged(selection.getSelected());
        }
    }

    /**
     * Update location text with the poi names of each day
     *
     * @param groupMap poi group map
     */
    public void updatePoiNames(HashMap<Long, Map<Pair<Double, Double>, PoiGroup>> groupMap) {
        // A null or empty map leaves names unchanged and skips the redraw.
        if (groupMap == null || groupMap.isEmpty()) {
            return;
        }
        for (PhotoGroup item : getData()) {
            for (Map.Entry<Long, Map<Pair<Double, Double>, PoiGroup>> entries : groupMap.entrySet()) {
                // Names attach to the day whose groupId equals the map key, and the contains check
                // keeps each name once per day.
                if (entries.getKey() == item.groupId) {
                    for (PoiGroup group : entries.getValue().values()) {
                        if (group.poi != null && !item.poiTexts.contains(group.poi.poiName)) {
                            item.poiTexts.add(group.poi.poiName);
                        }
                    }
                }
            }
        }
        notifyDataSetChanged();
        recyclerView.invalidate();
    }
}
