/*
 * Three display flags packed into a Parcel as ints and built from a ShareAlbumListOptionsBuilder.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How the shared-album list shows: the main frame's list (cover header, no selection) or the
 * upload picker's (new-album header, one album selectable).
 */
public class ShareAlbumListOptions implements Parcelable {

    /**
     * Android looks up this field to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new ShareAlbumListOptionsCreator();

    public boolean showCover;
    public boolean allowSelect;
    public boolean sortByTime;

    private ShareAlbumListOptions() {
    }

    /**
     * Reads the flags in the order writeToParcel writes them; changing one order without the other
     * swaps the flags.
     */
    ShareAlbumListOptions(Parcel in) {
        // Any nonzero int reads as true.
        showCover = in.readInt() != 0;
        allowSelect = in.readInt() != 0;
        sortByTime = in.readInt() != 0;
    }

    public static ShareAlbumListOptions create() {
        // create takes the defaults of a new builder.
        return fromSettings(new ShareAlbumListOptionsBuilder());
    }

    /**
     * The builder's select mode, feeds and messages flags, in that order.
     */
    public static ShareAlbumListOptions fromSettings(ShareAlbumListOptionsBuilder builder) {
        ShareAlbumListOptions options = new ShareAlbumListOptions();
        options.showCover = builder.getSelectMode();
        options.allowSelect = builder.getShowFeeds();
        options.sortByTime = builder.getShowMessages();
        return options;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans go out as 1 or 0.
        dest.writeInt(showCover ? 1 : 0);
        dest.writeInt(allowSelect ? 1 : 0);
        dest.writeInt(sortByTime ? 1 : 0);
    }
}
