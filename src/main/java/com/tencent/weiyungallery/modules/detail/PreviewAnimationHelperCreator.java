/*
 * Rebuilds PreviewAnimationHelper objects, and arrays of them, from a Parcel through its Parcel
 * constructor; it serves as the helper's CREATOR.
 */
package com.tencent.weiyungallery.modules.detail;

import android.os.Parcel;
import android.os.Parcelable;

final class PreviewAnimationHelperCreator implements Parcelable.Creator<PreviewAnimationHelper> {
    @Override
    public PreviewAnimationHelper createFromParcel(Parcel source) {
        return new PreviewAnimationHelper(source);
    }

    @Override
    public PreviewAnimationHelper[] newArray(int size) {
        return new PreviewAnimationHelper[size];
    }
}
