/*
 * Passes a long press on an album row to the adapter's listener, together with the AlbumDir
 * captured when the row was bound.
 */
package com.tencent.weiyungallery.ui.albumlist;

import android.view.View;

import com.tencent.weiyungallery.ui.bean.AlbumDir;

class AlbumDirLongClickListener implements View.OnLongClickListener
{
    final ShareAlbumAdapter adapter;
    final AlbumDir dir;

    AlbumDirLongClickListener(ShareAlbumAdapter shareAlbumAdapter, AlbumDir item)
    {
        this.adapter = shareAlbumAdapter;
        this.dir = item;
    }

    @Override
    public boolean onLongClick(View v)
    {
        // adapter.listener is read at press time, so a listener set after binding still applies;
        // with no listener the press is left unconsumed.
        boolean handled = false;
        if (adapter.listener != null)
        {
            handled = true;
            adapter.listener.onAlbumDirSelected(dir);
        }
        return handled;
    }
}
