/*
 * Binds PhotoItems into a three-column RecyclerView grid of square thumbnails, and labels each one
 * with a recognized type that the owning YouTuTestActivity keeps per photo path. Items live in an
 * ItemList that is ordered and diffed by PhotoSortCallback, which reports changes back to this
 * adapter.
 */
package com.tencent.weiyungallery.modules.localalbum.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.imageloader.ImageLoadPresets;
import com.tencent.weiyungallery.ui.bean.PhotoItem;
import com.tencent.weiyungallery.ui.widget.recycler.SelectableAdapter;
import com.tencent.weiyungallery.ui.widget.recycler.SelectableItemViewHolder;
import com.tencent.weiyungallery.utils.ItemList;
import com.tencent.weiyungallery.utils.ScreenUtils;

import corona.graffito.Graffito;
import corona.graffito.visual.ImageViewEx;

public class PhotoGridAdapter extends SelectableAdapter<PhotoItem> {

    public ItemList<PhotoItem> photoStore;
    final YouTuTestActivity activity;
    private RecyclerView recyclerView2;

    public PhotoGridAdapter(YouTuTestActivity activity, Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
        this.activity = activity;
        this.recyclerView2 = recyclerView;
        // Uses the context set by the superclass constructor; the column count of 3 must match the
        // divisor in getItemSize.
        this.recyclerView2.setLayoutManager(new GridLayoutManager(this.context, 3));
    }

    @NonNull
    @Override
    protected ItemList<PhotoItem> createItemList() {
        // The public photoStore field exposes the same list the grid shows.
        photoStore = new ItemList<PhotoItem>(PhotoItem.class, new PhotoSortCallback(this, this));
        return photoStore;
    }

    @Override
    protected View createItemView(ViewGroup parent, int viewType) {
        return inflater.inflate(R.layout.item_youtu_test, parent, false);
    }

    @Override
    protected SelectableItemViewHolder createItemViewHolder(View itemView, ViewGroup parent, int viewType) {
        return new PhotoViewHolder(this, itemView);
    }

    @Override
    public void bindItemViewHolder(SelectableItemViewHolder itemViewHolder, int position, int start, int itemCount) {
        PhotoItem item = getItem(position);
        PhotoViewHolder holder = (PhotoViewHolder) itemViewHolder;
        ImageViewEx imageView = holder.photoImage;
        // Forces a square cell one third of the screen wide; this is skipped while the view has no
        // layout params.
        if (imageView.getLayoutParams() != null) {
            int size = getItemSize();
            imageView.getLayoutParams().height = size;
            imageView.getLayoutParams().width = size;
        }
        Graffito.with(context).from(item).apply(ImageLoadPresets.SMALL_SPEC_FOCUS).into(holder.photoImage);
        // Type labels are looked up by the photo's thumbUrl; a missing or empty entry clears the
        // text, so a recycled holder does not keep the previous item's label.
        String str = activity.recognizeResult.typeByPath.get(item.thumbUrl);
        if (TextUtils.isEmpty(str)) {
            holder.typeText.setText("");
        } else {
            holder.typeText.setText(str);
        }
    }

    protected int getItemSize() {
        // Integer division: a 1080-pixel-wide screen gives 360-pixel cells, and when the width is
        // not divisible by 3 the remainder is left unused.
        return ScreenUtils.getScreenWidth() / 3;
    }
}
