/*
 * Turns a ShuoShuoData, which carries text, into a PhotoItem subclass so it can sit in the same
 * lists as photos and travel in a Parcel. fromShuoShuoData copies the id into both id and fileId,
 * uses the text as fileName, and converts the album dir, owner, comments and likers. isInvalid
 * checks only for a missing id. The Parcel constructor and writeToParcel keep id, text, count and
 * albumDir in the same order after the PhotoItem part.
 */
package com.tencent.weiyungallery.modules.sharealbum.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.weiyun.data.CommentInfo;
import com.tencent.weiyun.data.ShuoShuoData;
import com.tencent.weiyun.data.UserInfo;
import com.tencent.weiyungallery.modules.feeds.bean.Comment;
import com.tencent.weiyungallery.ui.bean.AlbumDir;
import com.tencent.weiyungallery.ui.bean.PhotoItem;
import com.tencent.weiyungallery.ui.bean.User;

public class ShuoShuoItem extends PhotoItem {

    public AlbumDir albumDir;
    public String id;
    public String text;
    public int count;

    public ShuoShuoItem() {
    }

    @Override
    public String getFileId() {
        return id;
    }

    /**
     * Must mirror writeToParcel: PhotoItem's part, then id, text, count and albumDir.
     */
    protected ShuoShuoItem(Parcel in) {
        super(in);
        id = in.readString();
        text = in.readString();
        count = in.readInt();
        albumDir = in.readParcelable(AlbumDir.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeString(text);
        dest.writeInt(count);
        dest.writeParcelable(albumDir, flags);
    }

    public static final Parcelable.Creator<ShuoShuoItem> CREATOR = new ShuoShuoItemCreator();

    public static ShuoShuoItem fromShuoShuoData(ShuoShuoData shuoShuo) {
        ShuoShuoItem item = new ShuoShuoItem();
        item.fileId = shuoShuo.id;
        item.id = shuoShuo.id;
        item.text = shuoShuo.text;
        // The text doubles as the item's fileName.
        item.fileName = shuoShuo.text;
        item.count = shuoShuo.count;
        item.itemType = 2;
        item.createTime = shuoShuo.createTime;
        item.modifyTime = shuoShuo.modifyTime;

        // Differs from MvItem's mediaKind of 5, while itemType is 2 in both.
        item.mediaKind = 4;
        if (shuoShuo.dir != null) {
            item.albumDir = AlbumDir.fromCloud(shuoShuo.dir);
            // Unlike MvItem, dirKey is read from the raw shuoShuo.dir rather than from the
            // converted AlbumDir.
            item.dirKey = shuoShuo.dir.albumKey;
        }
        if (shuoShuo.owner != null) {
            item.owner = User.fromCloudUser(shuoShuo.owner);
            item.ownerUid = item.owner.uid;
        }
        if (shuoShuo.comments != null && !shuoShuo.comments.isEmpty()) {
            for (CommentInfo comment : shuoShuo.comments) {
                item.comments.add(Comment.from(comment));
            }
        }
        if (shuoShuo.likers != null && !shuoShuo.likers.isEmpty()) {
            for (UserInfo user : shuoShuo.likers) {
                item.likers.add(User.fromCloudUser(user));
            }
        }

        return item;
    }

    /**
     * Null data or an empty id is invalid; text, count and the other fields are not checked.
     */
    public static boolean isInvalid(ShuoShuoData shuoShuo) {
        if (shuoShuo == null) {
            return true;
        }

        return TextUtils.isEmpty(shuoShuo.id);
    }
}
