package com.tencent.weiyungallery.modules.localalbum.ui;

public enum MainAlbumFragment$Mode {
    month,
    day;

    /**
     * Day is the starting mode for MainAlbumFragment.
     */
    static MainAlbumFragment$Mode getDefault() {
        return day;
    }
}
