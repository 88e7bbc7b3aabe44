/*
 * Parcelable.Creator behind MvItem.CREATOR. The framework's createFromParcel and newArray calls go
 * through the typed helpers, which rebuild an item with MvItem's Parcel constructor or allocate an
 * MvItem array.
 */
package com.tencent.weiyungallery.modules.sharealbum.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class MvItemCreator implements Parcelable.Creator {
    MvItemCreator() {
    }

    public MvItem fromParcel(Parcel parcel) {
        return new MvItem(parcel);
    }

    public MvItem[] newMvItemArray(int i) {
        return new MvItem[i];
    }

    @Override
    public Object[] newArray(int i) {
        return newMvItemArray(i);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return fromParcel(parcel);
    }
}
