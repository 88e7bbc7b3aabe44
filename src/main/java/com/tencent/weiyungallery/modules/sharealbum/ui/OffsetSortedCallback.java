/*
 * Sorted-list callback for photo items shown in a RecyclerView after a fixed number of leading
 * rows. Items are ordered by type, then by newest modification time first. Identity and content
 * equality are decided from type-specific fields. Every insert, remove, move and change
 * notification is shifted by offset so list positions map to adapter positions, and notifications
 * are dropped while the inherited enabled flag is false.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.weiyungallery.ui.bean.PhotoItem;
import com.tencent.weiyungallery.ui.widget.recycler.NotifyingListUpdateCallback;

public class OffsetSortedCallback extends NotifyingListUpdateCallback {

    /**
     * Number of adapter rows that come before list position 0. The constructor always sets it.
     */
    private int offset = 1;
    private boolean sortEnabled;

    /**
     * Identity is decided by isSameContent, which matches items of equal itemType by their
     * type-specific id.
     */
    @Override
    public boolean areItemsTheSame(Object oldItem, Object newItem) {
        return isSameContent((PhotoItem) oldItem, (PhotoItem) newItem);
    }

    /**
     * Content equality is decided by isSameItem, which compares the video URL or the thumbnail
     * URL.
     */
    @Override
    public boolean areContentsTheSame(Object oldItem, Object newItem) {
        return isSameItem((PhotoItem) oldItem, (PhotoItem) newItem);
    }

    @Override
    public int compare(Object oldItem, Object newItem) {
        return compareItems((PhotoItem) oldItem, (PhotoItem) newItem);
    }

    public OffsetSortedCallback(RecyclerView.Adapter adapter, int offset, boolean sortEnabled) {
        super(adapter);
        this.offset = offset;
        this.sortEnabled = sortEnabled;
    }

    public int compareItems(PhotoItem oldItem, PhotoItem newItem) {
        int result = 0;

        // Items of different types are ordered by descending itemType: types 1 and 3 give 3 - 1 =
        // 2, so the type 3 item sorts first. Within a type, the later modifyTime sorts first.
        if (oldItem.itemType == newItem.itemType) {
            if (newItem.modifyTime > oldItem.modifyTime) {
                result = 1;
            } else if (newItem.modifyTime < oldItem.modifyTime) {
                result = -1;
            } else {
                Log.i("fycompair", "0" + oldItem.modifyTime + "    " + newItem.modifyTime);
                result = 0;
            }
        } else {
            result = newItem.itemType - oldItem.itemType;
            Log.i("fycompair", "result of type " + result);
        }

        return result;
    }

    public boolean isSameItem(PhotoItem oldItem, PhotoItem newItem) {
        // Items with different mediaKind are never equal. TextUtils.equals treats two null URLs as
        // equal.
        if (oldItem.mediaKind == newItem.mediaKind) {
            // media kind 2 is compared by its video url
            if (oldItem.mediaKind == 2) {
                return TextUtils.equals(oldItem.videoUrl, newItem.videoUrl);
            } else {
                return TextUtils.equals(oldItem.thumbUrl, newItem.thumbUrl);
            }
        } else {
            return false;
        }
    }

    public boolean isSameContent(PhotoItem oldItem, PhotoItem newItem) {
        if (oldItem.itemType == newItem.itemType) {
            // Type 1 matches by localId and type 2 by file id. Type 3 matches by localId only when
            // both are non-zero, and otherwise by uploadTaskId. Any other type throws.
            if (oldItem.itemType == 1) {
                return oldItem.localId == newItem.localId;
            } else if (oldItem.itemType == 2) {
                return TextUtils.equals(oldItem.getFileId(), newItem.getFileId());
            } else if (oldItem.itemType == 3) {
                if (oldItem.localId != 0 && newItem.localId != 0) {
                    return oldItem.localId == newItem.localId;
                } else {
                    return oldItem.uploadTaskId == newItem.uploadTaskId;
                }
            } else {
                throw new RuntimeException("type not found");
            }
        } else {
            return false;
        }
    }


    /**
     * Converts a list position to an adapter position: offset 1 and position 4 give 5.
     */
    public int toAdapterPosition(int position) {
        return offset + position;
    }

    @Override
    public void onInserted(int position, int count) {
        // While disabled, nothing is forwarded to the adapter.
        if (!enabled) {
            return;
        }
        adapter.notifyItemRangeInserted(offset + position, count);
    }

    @Override
    public void onRemoved(int position, int count) {
        if (!enabled) {
            return;
        }
        adapter.notifyItemRangeRemoved(offset + position, count);
    }

    @Override
    public void onMoved(int fromPosition, int toPosition) {
        if (!enabled) {
            return;
        }
        adapter.notifyItemMoved(offset + fromPosition, offset + toPosition);
    }

    @Override
    public void onChanged(int position, int count) {
        int index = toAdapterPosition(position);
        // The log call runs before the enabled check, so it runs even when the notification is
        // suppressed.
        Log.i("fychange", "position : " + position + " count : " + count + "  index : " + index);
        if (!enabled) {
            return;
        }
        adapter.notifyItemRangeChanged(index, count);
    }


}
