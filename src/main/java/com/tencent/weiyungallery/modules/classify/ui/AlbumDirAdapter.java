/*
 * Binds AlbumDir entries into the rows of the classify list. Each row shows a cover that Graffito
 * loads from the album itself, the album name as title and the album's photo count as secondary
 * text. Rows are inflated from listitem_classify, and AlbumViewHolder looks up their views by id.
 */
package com.tencent.weiyungallery.modules.classify.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.imageloader.ImageLoadPresets;
import com.tencent.weiyungallery.ui.bean.AlbumDir;
import com.tencent.weiyungallery.ui.widget.recycler.BaseRecyclerAdapter;
import com.tencent.weiyungallery.ui.widget.recycler.ItemViewHolder;

import corona.graffito.Graffito;

public class AlbumDirAdapter extends BaseRecyclerAdapter<AlbumDir> {

    public AlbumDirAdapter(Context context) {
        super(context);
    }

    @Override
    protected ItemViewHolder createItemViewHolder(View itemView, ViewGroup parent, int viewType) {
        return new AlbumViewHolder(itemView);
    }

    @Override
    public void bindItemViewHolder(ItemViewHolder viewHolder, int position, int viewType, int flag) {
        AlbumViewHolder holder = (AlbumViewHolder) viewHolder;

        AlbumDir albumDir = getItem(position);
        String title = albumDir.name;
        // Whatever the variable is called, the second text line shows the photo count as a decimal
        // string; for example, a count of 42 becomes "42".
        String authorName = String.valueOf(albumDir.photoCount);

        // The AlbumDir itself is the image source, loaded with the small focused preset into the
        // holder's cover view.
        Graffito.with(context)
                .from(albumDir)
                .apply(ImageLoadPresets.SMALL_SPEC_FOCUS)
                .into(holder.cover);

        holder.contentView.setText(authorName);
        holder.titleView.setText(title);
    }

    @Override
    protected View createItemView(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the row's XML layout params are not resolved against
        // the RecyclerView.
        return inflater.inflate(R.layout.listitem_classify, null);
    }
}
