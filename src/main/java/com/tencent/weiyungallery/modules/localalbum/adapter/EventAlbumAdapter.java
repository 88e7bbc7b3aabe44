/*
 * Shows local event albums as cards in a selectable recycler adapter. createItemList connects an
 * AlbumSortCallback to the item list. createItemView and createItemViewHolder inflate
 * item_event_album into an EventAlbumHolder. bindItemViewHolder fills the card and attaches a
 * click listener that opens that album's detail screen from the stored fragment.
 */
package com.tencent.weiyungallery.modules.localalbum.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.imageloader.ImageLoadPresets;
import com.tencent.weiyungallery.modules.localalbum.model.LocalAlbumItem;
import com.tencent.weiyungallery.ui.widget.recycler.SelectableAdapter;
import com.tencent.weiyungallery.ui.widget.recycler.SelectableItemViewHolder;
import com.tencent.weiyungallery.utils.DateUtils;
import com.tencent.weiyungallery.utils.ItemList;

import corona.graffito.Graffito;

public class EventAlbumAdapter extends SelectableAdapter<LocalAlbumItem> {

    /**
     * Read by EventAlbumClickListener, which starts the detail screen from this fragment.
     */
    Fragment fragment;
    private AlbumSortCallback dataLoader;

    public EventAlbumAdapter(Context context, RecyclerView recyclerView, Fragment fragment) {
        super(context, recyclerView);
        this.fragment = fragment;
    }

    @Override
    @NonNull
    protected ItemList<LocalAlbumItem> createItemList() {
        // The sort callback is built with this adapter and kept in dataLoader, and the returned
        // list is built with the same callback.
        dataLoader = new AlbumSortCallback(this);
        return new ItemList<>(LocalAlbumItem.class, dataLoader);
    }

    @Override
    protected View createItemView(ViewGroup parent, int viewType) {
        return inflater.inflate(R.layout.item_event_album, parent, false);
    }

    @Override
    protected SelectableItemViewHolder createItemViewHolder(View itemView, ViewGroup parent, int viewType) {
        return new EventAlbumHolder(this, itemView);
    }

    @Override
    public void bindItemViewHolder(SelectableItemViewHolder holder, int position, int headerCount, int footerCount) {
        LocalAlbumItem album = getItem(position);
        EventAlbumHolder albumHolder = (EventAlbumHolder) holder;
        // The first photo is used as the cover, so every album bound here must have at least one
        // photo.
        Graffito.with(context).from(album.photos.get(0))
                .apply(ImageLoadPresets.XXLARGE_FOCUS_GRAY).into(albumHolder.coverImage);

        albumHolder.dateView.setText(DateUtils.formatDateTypeSpan(album.timestamp).toString());

        // An empty string is set when there is no location, so a recycled card does not keep the
        // previous album's location.
        if (!TextUtils.isEmpty(album.locationName)) {
            albumHolder.locationView.setText(album.locationName);
        } else {
            albumHolder.locationView.setText("");
        }

        ((EventAlbumHolder) holder).itemView.setOnClickListener(new EventAlbumClickListener(this, album));

    }

}
