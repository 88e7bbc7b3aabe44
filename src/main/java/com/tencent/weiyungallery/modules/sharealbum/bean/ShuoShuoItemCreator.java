/*
 * Parcelable.Creator behind ShuoShuoItem.CREATOR. createFromParcel and newArray delegate to typed
 * helpers that call ShuoShuoItem's Parcel constructor or allocate a ShuoShuoItem array.
 */
package com.tencent.weiyungallery.modules.sharealbum.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class ShuoShuoItemCreator implements Parcelable.Creator {
    ShuoShuoItemCreator() {
    }

    public ShuoShuoItem fromParcel(Parcel parcel) {
        return new ShuoShuoItem(parcel);
    }

    public ShuoShuoItem[] newShuoShuoItemArray(int i) {
        return new ShuoShuoItem[i];
    }

    @Override
    public Object[] newArray(int i) {
        return newShuoShuoItemArray(i);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return fromParcel(parcel);
    }
}
