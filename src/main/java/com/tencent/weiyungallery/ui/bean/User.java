/*
 * Lightweight user profile for the gallery UI, filled from a cloud UserInfo by fromCloudUser and
 * getCurrentUser. Identity is the uid alone: equals and hashCode both use it, so two profiles with
 * the same uid but different names are equal.
 */
package com.tencent.weiyungallery.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.weiyun.AccountManager;
import com.tencent.weiyun.data.UserInfo;

public class User extends BaseBean implements Parcelable {
    public static final Creator<User> CREATOR = new UserCreator();
    public String nickName;
    public String avatar;
    public long ucId;
    public String uid;
    public int vipLevel;
    public String signature;
    public String region;
    public long joinTime;
    public long lastActive;
    public String remark;
    public boolean hidden = false;
    public String getUid() {
        return uid;
    }

    public static User fromCloudUser(UserInfo userInfo) {
        User user = new User();
        user.nickName = userInfo.nickName;
        user.avatar = userInfo.avatarUrl;
        user.uid = userInfo.uid;
        user.signature = userInfo.signature;
        user.region = userInfo.region;
        user.joinTime = userInfo.joinTime;
        user.lastActive = userInfo.lastActive;
        user.remark = userInfo.remark;
        user.ucId=userInfo.ucId;
        user.vipLevel=userInfo.vipLevel;
        return user;
    }

    public static User getCurrentUser() {
        // Returns null when the login manager has no user info; otherwise it builds a fresh copy
        // on each call.
        UserInfo userInfo = AccountManager.getInstance().getLoginManager().getUserInfo();
        if(userInfo == null){
            return null;
        }
        return fromCloudUser(userInfo);
    }

    public User() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only nickName, avatar and uid are written, in that order, and every other field is left
        // out of the parcel. The reading side must take these three strings in the same order.
        dest.writeString(nickName);
        dest.writeString(avatar);
        dest.writeString(uid);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (obj == this) {
            return true;
        } else if (getClass() != obj.getClass()) {
            return false;
        }
        User other = (User) obj;
        // TextUtils.equals makes two users with a null uid equal, which matches hashCode giving 0
        // for both.
        return TextUtils.equals(getUid(), other.getUid());
    }

    @Override
    public int hashCode() {
        return uid == null ? 0 : uid.hashCode();
    }

}
