/*
 * Rebuilds ImagePreviewOption objects, and arrays of them, from a Parcel through the option's
 * Parcel constructor.
 */
package com.tencent.weiyungallery.modules.detail;

import android.os.Parcel;
import android.os.Parcelable;

final class ImagePreviewOptionCreator implements Parcelable.Creator<ImagePreviewOption> {
    @Override
    public ImagePreviewOption createFromParcel(Parcel source) {
        return new ImagePreviewOption(source);
    }

    @Override
    public ImagePreviewOption[] newArray(int size) {
        return new ImagePreviewOption[size];
    }
}
