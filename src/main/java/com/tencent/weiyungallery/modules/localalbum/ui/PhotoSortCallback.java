/*
 * Sets the sort and diff rules for the photo grid's ItemList. Photos are ordered by createTime
 * ascending, and two entries count as the same item, and as having the same contents, exactly when
 * their localId values match. Changes are reported to the adapter passed to the base class.
 */
package com.tencent.weiyungallery.modules.localalbum.ui;

import android.support.v7.widget.RecyclerView;

import com.tencent.weiyungallery.ui.bean.PhotoItem;
import com.tencent.weiyungallery.ui.widget.recycler.NotifyingListUpdateCallback;

class PhotoSortCallback extends NotifyingListUpdateCallback<PhotoItem> {

    final PhotoGridAdapter photoGridAdapter;

    PhotoSortCallback(PhotoGridAdapter photoGridAdapter, RecyclerView.Adapter callback) {
        super(callback);
        this.photoGridAdapter = photoGridAdapter;
    }

    public int compareByDate(PhotoItem lhs, PhotoItem rhs) {
        // Explicit comparisons return -1, 0 or 1; for example, createTime 100 against 200 gives
        // -1, so the older photo comes first.
        if (lhs.createTime > rhs.createTime) {
            return 1;
        } else if (lhs.createTime < rhs.createTime) {
            return -1;
        } else {
            return 0;
        }
    }

    public boolean hasSameContent(PhotoItem photoItem, PhotoItem photoItem1) {
        return photoItem.localId == photoItem1.localId;
    }

    public boolean hasSameKey(PhotoItem photoItem, PhotoItem photoItem1) {
        return photoItem.localId == photoItem1.localId;
    }

    @Override
    public boolean areContentsTheSame(PhotoItem oldItem, PhotoItem newItem) {
        // Content equality also compares only localId, so a photo whose other fields change while
        // its localId stays the same is reported as unchanged and is not rebound.
        return hasSameKey(oldItem, newItem);
    }

    @Override
    public boolean areItemsTheSame(PhotoItem item1, PhotoItem item2) {
        return hasSameContent(item1, item2);
    }

    @Override
    public int compare(PhotoItem lhs, PhotoItem rhs) {
        return compareByDate(lhs, rhs);
    }
}
