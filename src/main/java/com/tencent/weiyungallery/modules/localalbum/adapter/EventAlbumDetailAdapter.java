/*
 * Drives the event album detail screen, a three-column grid: first the album cover, then one cell
 * per photo, then a check-all cell and a map cell. getItemViewType maps positions to negative view
 * type codes, spanForViewType turns those into column spans, and onBindViewHolder calls one bind
 * method per type. setAlbum shares the album's photo list and marks every photo selected. The
 * listener classes in this package read context, album, photos and editMode directly and change
 * the selection through addSelected and removeSelected.
 */
package com.tencent.weiyungallery.modules.localalbum.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;
import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.imageloader.ImageLoadPresets;
import com.tencent.weiyungallery.modules.localalbum.model.LocalAlbumItem;
import com.tencent.weiyungallery.ui.bean.PhotoItem;
import com.tencent.weiyungallery.ui.view.PhotoItemAnimator;
import com.tencent.weiyungallery.ui.widget.stickyheader.core.StickyHeaderBuilder;
import com.tencent.weiyungallery.ui.widget.stickyheader.core.StickyHeaderDecoration;
import com.tencent.weiyungallery.utils.DateUtils;
import com.tencent.weiyungallery.utils.DensityUtils;
import com.tencent.weiyungallery.utils.Logger;
import com.tencent.weiyungallery.utils.ScreenUtils;

import corona.graffito.Graffito;

import java.util.ArrayList;

public class EventAlbumDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null until setAlbum runs; while it is null, the cover and map binders return without binding
     * anything.
     */
    LocalAlbumItem album;
    /**
     * After setAlbum this is the same list object as album.photos, so the preview listener passes
     * the album's own list on.
     */
    ArrayList<PhotoItem> photos = new ArrayList<>();
    private EventAlbumHeaderAdapter stickyCallback;
    private StickyHeaderDecoration stickyDecoration;
    Context context;
    private LayoutInflater inflater;
    private RecyclerView recyclerView;

    private final int coverSpan = 1;
    private final int mapSpan = 1;
    private final int checkAllSpan = 1;
    private final int photoSpan = 1;

    private final String logTag = "event_album_detail";

    /**
     * Photos the user has ticked. addSelected keeps duplicates out, and each photo checkbox reads
     * this list when it is bound.
     */
    private ArrayList<PhotoItem> selectedPhotos = new ArrayList<>();
    /**
     * While false, the cover hides its edit wrapper. HeaderClickListener sets it to false and
     * rebinds the cover.
     */
    boolean editMode = false;

    /**
     * The one map holder this adapter creates; every later map view type request reuses it.
     */
    private MapHolder mapHolder;
    private GridLayoutManager layoutManager;

    public EventAlbumDetailAdapter(Context context, RecyclerView recyclerView) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.recyclerView = recyclerView;
        setupViews();
        this.recyclerView.setItemAnimator(new PhotoItemAnimator());
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the stable id, to go with setHasStableIds(true) in setupViews.
        return position;
    }

    private void setupViews() {

        // Three columns: photo and check-all cells take one span each, so three of them fit in a
        // row.
        layoutManager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacingDecoration(this));
        // RecyclerView throws if stable ids are changed once the adapter has observers, so this
        // runs from the constructor, before the adapter is attached.
        setHasStableIds(true);

        stickyCallback = new EventAlbumHeaderAdapter(this);
        // The sticky decoration reads positions from this adapter and gets its header views from
        // EventAlbumHeaderAdapter.
        stickyDecoration = new StickyHeaderBuilder(false).setAdapter(this).setRecyclerView(recyclerView)
                .setHeaderProvider(stickyCallback).build();
        recyclerView.addItemDecoration(stickyDecoration);

        layoutManager.setSpanSizeLookup(new DetailSpanSizeLookup(this));

    }

    int spanForViewType(int position) {
        // Takes a position, not a view type, and looks that position's type up. Check-all (-1004)
        // and photo (-1001) cells get one column; every other type gets all three.
        switch (getItemViewType(position)) {
            case -1004:
                return 1;
            case -1001:
                return 1;
            default: return 3;
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Logger.logInfo(logTag, "oncreate holder viewtype : " + viewType);
        RecyclerView.ViewHolder holder = null;

        if (viewType == -1000) {
            // album cover
            CreateAlbumHolder headerHolder = new CreateAlbumHolder(this, inflater.inflate(R.layout.item_event_detail_cover, viewGroup, false));
            holder = headerHolder;
        } else if (viewType == -1001) {
            // photo item
            holder = new PhotoHolder(this, inflater.inflate(R.layout.item_event_detail_photo, viewGroup, false));
        } else if (viewType == -1004) {
            // check all
            holder = new CheckAllHolder(this, inflater.inflate(R.layout.item_event_check_all, viewGroup, false));
        } else if (viewType == -1002) {
            // map
            if (mapHolder == null) {
                // Only the first map request inflates the cell. Later requests return this same
                // holder, so getMapView refers to it.
                View mapCell = inflater.inflate(R.layout.item_event_detail_map, viewGroup, false);
                mapHolder = new MapHolder(this, mapCell);

            }
            holder = mapHolder;
        } else if (viewType == -1003) {
            // relative
            holder = new AlbumHeaderHolder(this, inflater.inflate(R.layout.item_event_detail_relative, null));
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the position. The casts below depend on onCreateViewHolder
        // having built the matching holder class for that type.
        int type = getItemViewType(position);
        Logger.logInfo(logTag, "on bind holder viewtype : " + type);
        if (type == -1000) {
            bindCoverHolder((CreateAlbumHolder) holder);
        }
        else if (type == -1001){
            PhotoItem photoItem = getPhoto(position);
            bindPhotoHolder((PhotoHolder) holder, photoItem, position);
        }
        else if (type == -1004) {
            bindCheckAllHolder((CheckAllHolder) holder);
        }
        else if (type == -1003) {

        }
        else if (type == -1002) {
            bindMapHolder((MapHolder) holder, position);
        }
    }

    private void bindMapHolder(MapHolder holder, int position) {

        // With no album or no coordinate pair, the map cell keeps whatever it showed before.
        if (album == null || album.coordinate == null) { // check valid
            return;
        }

        LocalAlbumItem cell = album;

        // coordinate.second goes in as the first LatLng argument and coordinate.first as the
        // second. The marker below uses the same order, so it sits at the map center.
        LatLng latLng = new LatLng(cell.coordinate.second, cell.coordinate.first);

        TencentMap map = holder.mapView.getMap();
        map.setCenter(latLng);
        map.setZoom(15);

        map.addMarker(
                new MarkerOptions()
                        .position(
                                new LatLng(cell.coordinate.second, cell.coordinate.first))
                        .anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory.defaultMarker())
                        .draggable(false));


        holder.coverView.setOnClickListener(new MapClickListener(this));

    }

    private PhotoItem getPhoto(int position) {
        // Throws if photos is empty, because photoIndex falls back to index 0.
        return photos.get(photoIndex(position));
    }

    final int photoIndex(int viewIndex) {
        // Positions 1 to photos.size() map to indexes 0 to size-1, and any other position maps to
        // 0. Example with 5 photos: position 3 gives 2, and position 7 gives 0.
        return (viewIndex > 0 && viewIndex <= photos.size()) ? viewIndex - 1 : 0;
    }

    public MapView getMapView() {
        // Null until the first map cell has been created.
        return mapHolder != null ? mapHolder.mapView : null;
    }

    @Override
    public int getItemViewType(int position) {
        // With N photos and header count 0: position 0 is the cover, 1 to N are photos, N+1 is
        // check-all and N+2 is the map. Example with 5 photos: 0 cover, 1 to 5 photos, 6
        // check-all, 7 map.
        if (position == 0) {
            return -1000;
        } else {
            int count = photos.size();
            if (position <= getHeaderCount() + count) {
                return -1001;
            } else if (position == count + 1 + getHeaderCount()) {
                return -1004;
            } else if (position == count + 1 + 1 + getHeaderCount()) {
                return -1002;
            } else {
                count++;
                if (position <= count + getHeaderCount()) {
                    throw new RuntimeException("error view type" + position);
                }
                return -1003;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Cover, check-all and map add three cells to the photos, so 5 photos give 8 items.
        int count = photos.size() + 1 + 1 + 1 + getHeaderCount();
        Logger.logInfo(logTag, "item count : " + count);
        return count;
    }

    public void setAlbum(LocalAlbumItem album) {

        // A null album is ignored, and the current album stays on screen.
        if (album == null) {
            return;
        }

        this.photos = album.photos;
        // Every photo of the new album starts selected; addSelected skips photos already in the
        // list.
        for (PhotoItem item : photos) {
            addSelected(item);
        }
        this.album = album;
        // Full refresh, because the item count and every view type depend on photos.size().
        notifyDataSetChanged();
    }

    private int getHeaderCount() {
        // Always returns 0, so the header offsets in getItemViewType and getItemCount add nothing.
        return 0;
    }


    private void bindCoverHolder(CreateAlbumHolder holder) {

        if (album == null) {
            Logger.logInfo(logTag, "empty header data");
            return;
        }

        // The first photo is the cover image, so the album needs at least one photo.
        Graffito.with(context).from(album.photos.get(0))
                .apply(ImageLoadPresets.XXLARGE_FOCUS_GRAY).into(holder.bgImage);

        holder.locationText.setText(album.locationName);

        holder.dateText.setText(DateUtils.formatDateTypeSpan(album.timestamp).toString());

        holder.wrapper.setVisibility(editMode ? View.VISIBLE : View.GONE);

        if (!editMode){
            holder.coverWrapper.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY));

            int height = holder.coverWrapper.getHeight();

            // Outside edit mode, the cover cell is set to full width and a fixed height of 170 dp,
            // converted to pixels.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    DensityUtils.dpToPx(context, 170.0F));
            holder.itemView.setLayoutParams(params);

            holder.itemView.invalidate();
        }

        // The close button runs HeaderClickListener, which leaves edit mode and rebinds this cover
        // at position 0.
        holder.closeButton.setOnClickListener(new HeaderClickListener(this));
    }

    private void bindPhotoHolder(PhotoHolder holder, PhotoItem item, int position) {

        Graffito.with(context).from(item)
                .apply(ImageLoadPresets.SMALL_SPEC_FOCUS)
                .into(holder.photoImage);

        ImageView imageView = holder.photoImage;

        // Each photo cell is forced square, a third of the screen width on each side. This is
        // skipped while the view has no layout params.
        if (imageView.getLayoutParams() != null) {
            int w = getPhotoSize();
            imageView.getLayoutParams().height = w;
            imageView.getLayoutParams().width = w;
        }

        // New listeners are made on each bind, so they hold the item and position bound this time,
        // not those of the holder's earlier row.
        holder.checkBox.setOnClickListener(new PhotoCheckClickListener(this, item, holder));

        // The checkbox is set both ways, because a recycled holder may still show another photo's
        // state.
        if (isSelected(item)) {
            holder.checkBox.check();
        }
        else {
            holder.checkBox.uncheck();
        }

        // Stores the adapter position; the listener turns it into a list index with photoIndex.
        holder.photoImage.setOnClickListener(new PhotoPreviewClickListener(this, position, holder));

        // Items whose mediaKind is 2 show the media info bar with a formatted duration. All others
        // hide it, so a recycled cell does not keep the bar.
        if (item.mediaKind == 2) {
            holder.mediaInfo.setVisibility(View.VISIBLE);
            holder.durationText.setText(DateUtils.formatDuration(item.duration));
        }
        else {
            holder.mediaInfo.setVisibility(View.GONE);
        }
    }

    private void bindCheckAllHolder(CheckAllHolder holder) {
        TextView checkAllView = holder.checkAllView;
        // The check-all cell gets the same square size as a photo cell, so it fills the next grid
        // slot.
        if (checkAllView.getLayoutParams() != null) {
            int w = getPhotoSize();
            checkAllView.getLayoutParams().height = w;
            checkAllView.getLayoutParams().width = w;
        }

        holder.itemView.setOnClickListener(new DayImagesClickListener(this));
    }

    // a third of the screen width
    protected int getPhotoSize() {
        // Integer division: a screen 1080 pixels wide gives 360, and any remainder is dropped.
        return ScreenUtils.getScreenWidth() / 3;
    }

    boolean addSelected(PhotoItem item) {
        // Returns true only when the item was newly added. An item already present returns false
        // and is not added again.
        return  !selectedPhotos.contains(item) ? selectedPhotos.add(item) : false;
    }

    boolean removeSelected(PhotoItem item) {
        // Removes one matching entry and reports whether one was found.
        return selectedPhotos.remove(item);
    }

    boolean isSelected(PhotoItem item) {
        return selectedPhotos.contains(item);
    }

    /**
     * Returns the live list, so callers see later changes and can change the selection directly.
     */
    public ArrayList<PhotoItem> getSelectedPhotos() {
        return selectedPhotos;
    }
}
