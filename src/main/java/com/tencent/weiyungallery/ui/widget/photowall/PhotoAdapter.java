/*
 * Base adapter for photo grids, where listType picks both the cell layout and the holder class. A
 * value of 2 gives the cloud layout with CloudViewHolder, 1 gives the local layout with
 * LocalViewHolder, and any other value gives the plain layout with PhotoViewHolder. Binding here
 * only sizes the photo view as a square, using the screen width and columnCount set by the owning
 * grid.
 */
package com.tencent.weiyungallery.ui.widget.photowall;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.ui.bean.PhotoItem;
import com.tencent.weiyungallery.ui.widget.recycler.SelectableAdapter;
import com.tencent.weiyungallery.ui.widget.recycler.SelectableItemViewHolder;
import com.tencent.weiyungallery.utils.ScreenUtils;

/**
 * 本地和云端 adapter的基类
 */

public abstract class PhotoAdapter extends SelectableAdapter<PhotoItem> {

    /**
     * Zero until setColumnCount is called; while it is zero, binding collapses the photo's height
     * instead of dividing by it.
     */
    protected int columnCount;
    private int listType;

    public PhotoAdapter(Context context, RecyclerView recyclerView, int listType) {
        super(context, recyclerView);
        this.listType = listType;
    }

    public PhotoAdapter(Context context, int listType) {
        super(context);
        this.listType = listType;
    }

    @Override
    protected View createItemView(ViewGroup parent, int viewType) {
        // Must choose the same branch as createItemViewHolder, since each holder looks up ids from
        // its own layout.
        return listType == 2
                ? inflater.inflate(R.layout.listitem_photo_cloud, parent, false)
                : listType == 1
                ? inflater.inflate(R.layout.listitem_photo_local, parent, false)
                : inflater.inflate(R.layout.listitem_photo, parent, false);
    }

    @Override
    protected SelectableItemViewHolder createItemViewHolder(View view, ViewGroup parent, int viewType) {
        return listType == 1
                ? new LocalViewHolder(view)
                : listType == 2
                ? new CloudViewHolder(this, view)
                : new PhotoViewHolder(view);
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    @Override
    public void bindItemViewHolder(SelectableItemViewHolder holder, int position, int getItemPosition, int viewType) {
        // 方形
        if (holder instanceof PhotoViewHolder ) {
            ImageView tempPhoto = ((PhotoViewHolder) holder).photo;
            if (tempPhoto.getLayoutParams() != null ) {
                // A columnCount of 0 would make computeItemSize divide by zero, so the height is
                // set to 0 instead.
                if (columnCount > 0) {
                    int length = computeItemSize();
                    tempPhoto.getLayoutParams ().height = length;
                    tempPhoto.getLayoutParams ().width = length;
                } else {
                    tempPhoto.getLayoutParams ().height = 0;
                }
            }
        }
    }

    /*
    * 根据列数，屏幕宽度得到目标元素的大小
    * */
    protected int computeItemSize() {
        // Integer division of the whole screen width, not the list's width: 1080 px over 3 columns
        // gives 360 px.
        return ScreenUtils.getScreenWidth() / columnCount;
    }

}
