/*
 * Lists albums in the upload dialog and tracks the one the user picked. Items live in an ItemList
 * that AlbumDirSorter orders and diffs. AlbumPickListener calls selectItem on a click, each bind
 * shows the picker icon only on the selected album, and the dialog reads the result through
 * getSelectedDir.
 */
package com.tencent.weiyungallery.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.imageloader.ImageLoadPresets;
import com.tencent.weiyungallery.ui.bean.AlbumDir;
import com.tencent.weiyungallery.ui.widget.recycler.SelectableAdapter;
import com.tencent.weiyungallery.ui.widget.recycler.SelectableItemViewHolder;
import com.tencent.weiyungallery.utils.ItemList;

import corona.graffito.Graffito;

public class AlbumDirAdapter extends SelectableAdapter<AlbumDir> {
    private AlbumDir selectedDir;

    public AlbumDirAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    protected ItemList<AlbumDir> createItemList() {
        // The adapter is passed twice: as the sorter's adapter and as the RecyclerView adapter
        // that gets notified of list changes.
        return new ItemList<AlbumDir>(
                AlbumDir.class,
                new AlbumDirSorter(this, this)
        );
    }

    @Override
    protected View createItemView(ViewGroup parent, int viewType) {
        return inflater.inflate(R.layout.listitem_upload_dialog, null);
    }

    @Override
    protected SelectableItemViewHolder createItemViewHolder(View itemView, ViewGroup parent, int viewType){
        return new AlbumDirViewHolder(itemView);
    }

    @Override
    public void bindItemViewHolder(final SelectableItemViewHolder basicHolder, int position, int viewType, int supportedMenuPosition) {
        final AlbumDirViewHolder holder = (AlbumDirViewHolder) basicHolder;
        AlbumDir albumDir = getItem(position);
        Graffito.with(context).from(albumDir).apply(ImageLoadPresets.SMALL_SPEC_FOCUS).into(holder.cover);
        holder.titleView.setText(albumDir.name);
        // An album with an owner shows the share-source label followed by the owner's nickname; an
        // album without one falls back to displayName.
        String content = albumDir.owner == null ? albumDir.displayName : ("共享来源:" + albumDir.owner.nickName);
        holder.contentView.setText(content);
        // Selection compares references, so a different instance with the same key is not shown as
        // selected.
        boolean selected = albumDir == selectedDir;
        if(selected){
            holder.pickerIcon.setVisibility(View.VISIBLE);
        }else{
            holder.pickerIcon.setVisibility(View.GONE);
        }
    }

    public void selectItem(int position){
        selectedDir = getItem(position);
        // Rebinding every row hides the icon on the previously selected row.
        notifyDataSetChanged();
    }

    public AlbumDir getSelectedDir(){
        return selectedDir;
    }
}
