/*
 * Rebuilds a User from a Parcel by reading nickName, avatar and uid as three strings in that
 * order, so whatever writes the parcel must use the same order or the fields shift.
 */
package com.tencent.weiyungallery.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class UserCreator implements Parcelable.Creator<User> {
    public User createFromParcel(Parcel source) {
        return readUser(source);
    }

    public com.tencent.weiyungallery.ui.bean.User readUser(Parcel source) {
        User user = new User();
        user.nickName = source.readString();
        user.avatar = source.readString();
        user.uid = source.readString();
        return user;
    }

    public com.tencent.weiyungallery.ui.bean.User[] createUserArray(int size) {
        return new User[size];
    }
    public User[] newArray(int size) {
        return createUserArray(size);
    }
}
