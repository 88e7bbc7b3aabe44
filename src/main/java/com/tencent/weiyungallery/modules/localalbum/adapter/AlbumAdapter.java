/*
 * Shows local photos as a list of month sections, each row holding a grid of that month's photos
 * under a month and year header that can also list place names. getView builds a new
 * LocalPhotoAdapter for each section it binds and copies each item's checked state into its
 * favorite flag, which the grid reads to tick checkboxes. Photo taps come back through
 * AlbumItemClickListener to the album listener. Place names come from a map keyed by a value
 * matched against item dateAdded. applyPoiNames stores that map and fills sections only when
 * groups exist, and applyPoiNamesToAll fills them later from the stored map, once, guarded by
 * poiNamesApplied.
 */
package com.tencent.weiyungallery.modules.localalbum.adapter;

import android.content.Context;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.modules.localalbum.poi.PoiGroup;
import com.tencent.weiyungallery.modules.localalbum.sort.DayGroup;
import com.tencent.weiyungallery.data.MediaItem;
import com.tencent.weiyungallery.ui.albumlist.BaseGroupAdapter;
import com.tencent.weiyungallery.ui.bean.PhotoItem;
import com.tencent.weiyungallery.ui.widget.photowall.PhotoGridItemDecoration;
import com.tencent.weiyungallery.ui.widget.photowall.WrapHeightLayoutManager;
import com.tencent.weiyungallery.ui.widget.stickyheader.StickyHeaderProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumAdapter extends BaseGroupAdapter<MonthSection, PhotoItem>
        implements StickyHeaderProvider {
    /**
     * Replaced on every getView call, so it points at the grid adapter of the section bound last,
     * not of any particular section.
     */
    public LocalPhotoAdapter photoAdapter;
    OnAlbumItemClickListener albumListener;
    /**
     * Passed to both the inner adapter and the layout manager, so the grid and its cell sizing
     * agree.
     */
    private int columns = 4;
    /**
     * Map last handed to applyPoiNames, kept so applyPoiNamesToAll can use it after groups arrive.
     */
    private HashMap<Long, Map<Pair<Double, Double>, PoiGroup>> poiGroups = new HashMap<>();
    /**
     * Set once names have been merged into sections, which stops applyPoiNamesToAll from merging
     * again.
     */
    private boolean poiNamesApplied = false;
    private PhotoGridItemDecoration itemDecoration = new PhotoGridItemDecoration();

    public AlbumAdapter(Context context) {
        super(context);
    }

    private void setupPhotoAdapter(int groupPosition, List<PhotoItem> items) {
        photoAdapter = new LocalPhotoAdapter(context);
        photoAdapter.setItems(items);
        photoAdapter.setSelectable(isMultiSelect());
        photoAdapter.setListener(new AlbumItemClickListener(this, groupPosition));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_local_album, null);
            holder = new AlbumHolder(this);
            holder.photoWall = (RecyclerView) convertView.findViewById(R.id.photowall);
            convertView.setTag(holder);
        } else {
            holder = (AlbumHolder) convertView.getTag();
        }
        MonthSection section = getGroup(position);
        // Runs on every bind, so a reused row never shows another section's checked state.
        for (int i = 0; i < section.items.size(); i++) {
            section.items.get(i).favorite = isItemChecked(position, i);
        }
        // Each new inner adapter carries this section's position, so its preview clicks report the
        // right group.
        setupPhotoAdapter(position, section.items);
        photoAdapter.setColumnCount(columns);
        holder.photoWall.setLayoutManager(new WrapHeightLayoutManager(context, columns));
        holder.photoWall.setAdapter(photoAdapter);
        // Removed before it is added because the row view is reused, so a reused row holds the
        // decoration only once.
        holder.photoWall.removeItemDecoration(itemDecoration);
        holder.photoWall.addItemDecoration(itemDecoration);
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        MonthHeaderHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_header_month_view, parent, false);
            holder = new MonthHeaderHolder(this, convertView);
            convertView.setTag(holder);
        } else {
            holder = (MonthHeaderHolder) convertView.getTag();
        }
        MonthSection section = getGroup(position);
        holder.monthText.setText(section.month);
        holder.yearText.setText(section.year);
        // Names are joined with "、" between them and none after the last, e.g. [A, B, C] becomes
        // "A、B、C". With no names the line is hidden, so a reused header drops old text.
        if (!section.poiNames.isEmpty()) {
            holder.poiText.setVisibility(View.VISIBLE);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < section.poiNames.size(); i++) {
                if (i != section.poiNames.size() - 1) {
                    sb.append(section.poiNames.get(i)).append("、");
                } else {
                    sb.append(section.poiNames.get(i));
                }
            }
            holder.poiText.setText(sb);
        } else {
            holder.poiText.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // position = headerId
        return position;
    }

    /**
     * 更新每个Session的Poi名称列表
     */
    public void applyPoiNames(HashMap<Long, Map<Pair<Double, Double>, PoiGroup>> poiGroups) {
        this.poiGroups = poiGroups;
        // Days are matched to months when an item's dateAdded equals the map key. Each name
        // appears only once per section.
        if (groups != null && !groups.isEmpty()) {
            for (MonthSection section : groups) {
                for (Map.Entry<Long, Map<Pair<Double, Double>, PoiGroup>> entry : poiGroups.entrySet()) {
                    for (DayGroup group : section.clusters) {
                        for (MediaItem item : group.photos) {
                            if (item.dateAdded == entry.getKey()) {
                                for (PoiGroup value : entry.getValue().values()) {
                                    // Entries with no poi are skipped, and names keep insertion
                                    // order, which is the order shown in the header.
                                    if (value.poi != null && !section.poiNames.contains(value.poi.poiName)) {
                                        section.poiNames.add(value.poi.poiName);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            poiNamesApplied = true;
            notifyDataSetChanged();
        } else {
            // Left false so a later applyPoiNamesToAll call can merge the stored map once groups
            // exist.
            poiNamesApplied = false;
        }
    }

    public void applyPoiNamesToAll() {
        // Returns at once when names were already merged or no map is stored, so repeated calls do
        // no work.
        if (poiNamesApplied || poiGroups == null || poiGroups.isEmpty())
            return;
        for (MonthSection section : groups) {
            for (Map.Entry<Long, Map<Pair<Double, Double>, PoiGroup>> entry : poiGroups.entrySet()) {
                for (DayGroup group : section.clusters) {
                    for (MediaItem mediaItem : group.photos) {
                        if (mediaItem.dateAdded == entry.getKey()) {
                            for (PoiGroup value : entry.getValue().values()) {
                                if (value.poi != null && !section.poiNames.contains(value.poi.poiName)) {
                                    section.poiNames.add(value.poi.poiName);
                                }
                            }
                        }
                    }
                }
            }
        }
        poiNamesApplied = true;
        notifyDataSetChanged();
    }

    /**
     * Read by AlbumItemClickListener on each preview tap; while it is null, taps are ignored.
     */
    public void setAlbumListener(OnAlbumItemClickListener listener) {
        this.albumListener = listener;
    }
}
