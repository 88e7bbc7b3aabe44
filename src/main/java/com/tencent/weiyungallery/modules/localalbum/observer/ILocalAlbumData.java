package com.tencent.weiyungallery.modules.localalbum.observer;

import com.tencent.weiyungallery.ui.bean.PhotoItem;

import java.util.List;

/**
 * Callback for a change to the local album, carrying the action and the affected photos.
 */
public interface ILocalAlbumData {
    public void notifyDataChanged(ILocalAlbumData$Action action, List<PhotoItem> photos);
}
