/*
 * Orders and diffs PhotoItems for the adapter's ItemList, while the superclass forwards
 * list-change notifications to the given RecyclerView.Adapter.
 */
package com.tencent.weiyungallery.modules.classify.ui;

import android.support.v7.widget.RecyclerView;

import com.tencent.weiyungallery.ui.bean.PhotoItem;
import com.tencent.weiyungallery.ui.widget.recycler.NotifyingListUpdateCallback;

class PhotoItemComparator extends NotifyingListUpdateCallback<PhotoItem> {
    final ClassifyPhotoAdapter adapter;

    PhotoItemComparator(ClassifyPhotoAdapter adapter, RecyclerView.Adapter adapter2) {
        super(adapter2);
        this.adapter = adapter;
    }

    @Override
    public int compare(PhotoItem o1, PhotoItem o2) {
        return compareByTime(o1, o2);
    }

    /**
     * Sorts by descending modifyTime: a time of 200 comes before 100, and equal times return 0.
     * Explicit comparisons avoid the overflow that subtracting long values and casting to int
     * could cause.
     */
    public int compareByTime(PhotoItem item1, PhotoItem item2) {
        return item1.modifyTime > item2.modifyTime ? -1 :
                item1.modifyTime < item2.modifyTime ? 1 : 0;
    }

    @Override
    public boolean areItemsTheSame(PhotoItem item1, PhotoItem item2) {
        // Items are the same entry when their localId values match.
        return item1.localId == item2.localId;
    }
    @Override
    public boolean areContentsTheSame(PhotoItem oldItem, PhotoItem newItem) {
        // This always returns false, so every matched item counts as changed and is rebound on
        // each update.
        return false;
    }
}
