/*
 * Supplies the ordering and change-detection rules that NotifyingListUpdateCallback applies to
 * AlbumDir items bound to a RecyclerView adapter. Items sort by modifyTime with the newest first.
 * Two items are the same item when their albumKey bytes match, and their contents are unchanged
 * when the cover thumbnail URL matches.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.tencent.weiyungallery.ui.bean.AlbumDir;
import com.tencent.weiyungallery.ui.widget.recycler.NotifyingListUpdateCallback;

import java.util.Arrays;

public class AlbumDirComparatorCallback extends NotifyingListUpdateCallback {


    public AlbumDirComparatorCallback(RecyclerView.Adapter adapter) {
        super(adapter);
    }

    /**
     * Casts both arguments to AlbumDir, so any other object type raises ClassCastException.
     */
    @Override
    public int compare(Object o1, Object o2) {
        return compareByDate((AlbumDir) o1, (AlbumDir) o2);
    }

    @Override
    public boolean areContentsTheSame(Object oldItem, Object newItem) {
        return isSameCover((AlbumDir) oldItem, (AlbumDir) newItem);
    }

    @Override
    public boolean areItemsTheSame(Object oldItem, Object newItem) {
        return isSameKey((AlbumDir) oldItem, (AlbumDir) newItem);
    }

    /**
     * Returns 1 when dir2 is newer, so dir1 sorts after it. For example, dir1 at 100 and dir2 at
     * 200 give 200 - 100 > 0, so the result is 1 and dir2 comes first.
     */
    public int compareByDate(AlbumDir dir1, AlbumDir dir2) {
        int res = 0;

        // Equal keys always give 0, so one album never ranks against itself, whatever its
        // timestamps.
        if (!Arrays.equals(dir1.albumKey, dir2.albumKey)) {
            if (dir2.modifyTime - dir1.modifyTime > 0L) {
                res = 1;
            } else if (dir2.modifyTime - dir1.modifyTime < 0L) {
                res = -1;
            }
        }

        return res;
    }

    /**
     * Only the cover thumbnail URL is compared; two nulls count as equal.
     */
    public boolean isSameCover(AlbumDir dir1, AlbumDir dir2) {
        return TextUtils.equals(dir1.coverThumbUrl, dir2.coverThumbUrl);
    }

    /**
     * Item identity is the albumKey content.
     */
    public boolean isSameKey(AlbumDir dir1, AlbumDir dir2) {
        return Arrays.equals(dir1.albumKey, dir2.albumKey);
    }
}
