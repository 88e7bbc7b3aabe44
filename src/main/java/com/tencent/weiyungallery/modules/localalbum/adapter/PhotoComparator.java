/*
 * Sorts and diffs PhotoItems for LocalPhotoAdapter's item list: two items are the same photo when
 * their localId values match, every matched pair counts as changed, and order is by takenTime,
 * largest first.
 */
package com.tencent.weiyungallery.modules.localalbum.adapter;

import android.support.v7.widget.RecyclerView;

import com.tencent.weiyungallery.ui.bean.PhotoItem;
import com.tencent.weiyungallery.ui.widget.recycler.NotifyingListUpdateCallback;

class PhotoComparator extends NotifyingListUpdateCallback<PhotoItem> {
    final LocalPhotoAdapter adapter;

    PhotoComparator(LocalPhotoAdapter localPhotoAdapter, RecyclerView.Adapter dev) {
        super(dev);
        adapter = localPhotoAdapter;
    }

    @Override
    public boolean areItemsTheSame(PhotoItem oldItem, PhotoItem newItem) {
        // id match
        return oldItem.localId == newItem.localId;
    }

    @Override
    public boolean areContentsTheSame(PhotoItem oldItem, PhotoItem newItem) {
        // contents are always treated as changed
        return false;
    }

    @Override
    public int compare(PhotoItem oldItem, PhotoItem newItem) {
        // Comparing an item taken at 100 with one taken at 200 returns 1, which places the 200
        // item ahead.
        if (newItem.takenTime > oldItem.takenTime) {
            return 1;
        } else if (newItem.takenTime < oldItem.takenTime) {
            return -1;
        } else {
            return 0;
        }
    }
}
