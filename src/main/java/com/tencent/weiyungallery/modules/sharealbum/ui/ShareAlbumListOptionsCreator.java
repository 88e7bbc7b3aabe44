/*
 * Parcelable creator that rebuilds ShareAlbumListOptions from a Parcel through its Parcel
 * constructor, and allocates typed arrays for Parcel array reads.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

import android.os.Parcel;
import android.os.Parcelable;

final class ShareAlbumListOptionsCreator implements Parcelable.Creator {

    ShareAlbumListOptionsCreator() {
    }

    /**
     * Field order and decoding are decided entirely by the ShareAlbumListOptions Parcel
     * constructor.
     */
    public ShareAlbumListOptions createOptions(Parcel source) {
        return new ShareAlbumListOptions(source);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return createOptions(parcel);
    }

    /**
     * The returned array has the requested length with every slot null.
     */
    public ShareAlbumListOptions[] newOptionsArray(int size) {
        ShareAlbumListOptions optionsArray[] = new ShareAlbumListOptions[size];
        return optionsArray;
    }

    @Override
    public Object[] newArray(int size) {
        return newOptionsArray(size);
    }
}
