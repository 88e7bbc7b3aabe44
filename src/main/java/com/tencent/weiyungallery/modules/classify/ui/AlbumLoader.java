/*
 * Loads the device's gallery albums on a background thread for the classify fragment. loadAlbums
 * resets the list, hands MediaStoreHelper.loadGalleries a callback that calls addAlbum for each
 * entity, and returns the list as it stands when that call returns.
 */
package com.tencent.weiyungallery.modules.classify.ui;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.tencent.weiyungallery.data.AlbumEntity;
import com.tencent.weiyungallery.data.MediaStoreHelper;

import java.util.ArrayList;
import java.util.List;

class AlbumLoader extends AsyncTaskLoader<List<AlbumEntity>> {

    private List<AlbumEntity> albums;

    public AlbumLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        // Every start forces a new load, so a restarted loader queries again instead of reusing
        // its last result.
        forceLoad();
    }

    @Override
    public List<AlbumEntity> loadInBackground() {
        return loadAlbums();
    }

    public List<AlbumEntity> loadAlbums() {
        // The list must exist before loadGalleries runs, because the callback's addAlbum appends
        // into it.
        albums = new ArrayList<>();
        MediaStoreHelper.loadGalleries(
                new AlbumLoadCallback(this), true);

        return albums;
    }

    public void addAlbum(AlbumEntity albumEntity) {
        albums.add(albumEntity);
    }
}
