/*
 * Connects the media-store gallery query to AlbumLoader: each AlbumEntity delivered to onLoaded is
 * appended to the loader's current list in order. isLoading returns the loader's background-cancel
 * flag, and cancel does nothing.
 */
package com.tencent.weiyungallery.modules.classify.ui;

import com.tencent.weiyungallery.data.AlbumEntity;

import java.util.Iterator;
import java.util.List;

class AlbumLoadCallback implements com.tencent.weiyungallery.data.AlbumLoadCallback {
    final AlbumLoader loader;

    AlbumLoadCallback(AlbumLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onLoaded(List<AlbumEntity> result) {
        Iterator<AlbumEntity> i = result.iterator();
        while (i.hasNext()) {
            AlbumEntity albumEntity = i.next();
            loader.addAlbum(albumEntity);
        }
    }

    @Override
    public void cancel() {

    }

    @Override
    public boolean isLoading() {
        return loader.isLoadInBackgroundCanceled();
    }
}
