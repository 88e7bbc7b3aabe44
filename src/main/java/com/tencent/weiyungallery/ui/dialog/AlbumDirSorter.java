/*
 * Tells the album ItemList how to order and diff AlbumDir items: newest modifyTime first, identity
 * by albumKey contents, and contents that never count as equal. Each override casts its arguments
 * to AlbumDir and forwards them to a typed helper.
 */
package com.tencent.weiyungallery.ui.dialog;

import android.support.v7.widget.RecyclerView;

import java.util.Arrays;

import com.tencent.weiyungallery.ui.bean.AlbumDir;
import com.tencent.weiyungallery.ui.widget.recycler.NotifyingListUpdateCallback;

class AlbumDirSorter extends NotifyingListUpdateCallback {
    final AlbumDirAdapter adapter7;

    AlbumDirSorter(AlbumDirAdapter adapter, RecyclerView.Adapter invoker){
        super(invoker);
        adapter7 = adapter;
    }

    @Override
    public boolean areItemsTheSame(Object a, Object b) {
        return this.isSameAlbum((AlbumDir)a, (AlbumDir)b);
    }

    @Override
    public boolean areContentsTheSame(Object a, Object b) {
        return this.areContentsEqual((AlbumDir)a, (AlbumDir)b);
    }

    @Override
    public int compare(Object a, Object b) {
        return this.compareByCount((AlbumDir)a, (AlbumDir)b);
    }

    public int compareByCount(AlbumDir itemNew, AlbumDir differLeftItem) {
        // Sorts by modifyTime, newest first: 200 against 100 gives -1, so the newer album comes
        // first, and equal times give 0.
        return itemNew.modifyTime > differLeftItem.modifyTime ? -1 : (itemNew.modifyTime < differLeftItem.modifyTime?1:0);
    }

    public boolean areContentsEqual(AlbumDir itemNew, AlbumDir differLeftItem) {
        // Always false, so a matched item is never treated as unchanged.
        return false;
    }

    public boolean isSameAlbum(AlbumDir oldItem, AlbumDir newItem) {
        // This compares key contents, so two albums with equal keys in different arrays count as
        // the same item. An album without a key is only the same as itself.
        if (oldItem.albumKey == null || newItem.albumKey == null) {
            return oldItem == newItem;
        }
        return Arrays.equals(oldItem.albumKey, newItem.albumKey);
    }
}
