/*
 * Holds one album for the gallery UI, built either from a cloud shared album by fromCloud
 * (sourceType 2) or from a local media bucket by fromLocal (sourceType 1). sourceType then decides
 * identity: equals compares localPath for local albums and albumKey bytes for cloud ones, and
 * hashCode mixes both keys with sourceType. The object travels as a Parcelable, and the Parcel
 * constructor reads fields in the exact order writeToParcel writes them. AlbumDirCreator is the
 * factory Android calls to rebuild it.
 */
package com.tencent.weiyungallery.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.weiyun.AccountManager;
import com.tencent.weiyun.data.ShareAlbumDir;
import com.tencent.weiyun.data.UserInfo;
import com.tencent.weiyungallery.data.AlbumEntity;
import com.tencent.weiyungallery.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlbumDir extends BaseBean implements Parcelable {
    public static final Creator<AlbumDir> CREATOR = new AlbumDirCreator();
    public byte[] albumKey;
    // never set for a shared album, which has no parent directory
    public byte[] parentDirKey;
    public String name;
    public long createTime;
    public long modifyTime;
    public byte[] thumbKey;
    public String description;
    public String displayName;
    public int photoCount;
    public int videoCount;
    public User owner;
    public List<User> members = new ArrayList<>();
    public String thumbUrl;
    public String coverFileId;
    public String coverThumbUrl;
    public String localPath;
    // 1 for local album, 2 for cloud album
    public int sourceType = -1;

    /**
     * Final and initialized inline, so it is -1 on every instance.
     */
    public final int position = -1;

    public AlbumDir() {
    }

    // for parcelable
    protected AlbumDir(Parcel in) {
        // Reads must keep the same order and types as writeToParcel, because one mismatch shifts
        // every later field. parentDirKey is not in the parcel, so it arrives null.
        albumKey = in.createByteArray();
        name = in.readString();
        createTime = in.readLong();
        modifyTime = in.readLong();
        thumbKey = in.createByteArray();
        description = in.readString();
        displayName = in.readString();
        photoCount = in.readInt();
        videoCount = in.readInt();
        owner = in.readParcelable(User.class.getClassLoader());
        members = in.createTypedArrayList(User.CREATOR);
        thumbUrl = in.readString();
        coverFileId = in.readString();
        coverThumbUrl = in.readString();
        localPath = in.readString();
        sourceType = in.readInt();
    }

    /**
     * Copies the shared album's fields one to one. Cover data is taken only when coverFile is
     * present, and members only when that list is non-null; otherwise the members list stays
     * empty.
     */
    public static AlbumDir fromCloud(ShareAlbumDir shareAlbumDir) {
        AlbumDir albumDir = new AlbumDir();
        albumDir.albumKey = shareAlbumDir.albumKey;
        albumDir.name = shareAlbumDir.name;
        albumDir.displayName = shareAlbumDir.displayName;
        albumDir.createTime = shareAlbumDir.createTime;
        albumDir.modifyTime = shareAlbumDir.modifyTime;
        albumDir.thumbKey = shareAlbumDir.thumbKey;
        albumDir.thumbUrl = shareAlbumDir.thumbUrl;
        albumDir.description = shareAlbumDir.description;
        if(shareAlbumDir.coverFile != null) {
            albumDir.coverFileId = shareAlbumDir.coverFile.fileId;
            albumDir.coverThumbUrl = shareAlbumDir.coverFile.thumbUrl;
        }
        albumDir.photoCount = shareAlbumDir.photoCount;
        albumDir.videoCount = shareAlbumDir.videoCount;
        albumDir.owner = User.fromCloudUser(shareAlbumDir.owner);
        if(shareAlbumDir.members != null){
            for(UserInfo member: shareAlbumDir.members){
                albumDir.members.add(User.fromCloudUser(member));
            }
        }
        // Marks the result as cloud, so equals keys it by albumKey.
        albumDir.sourceType = 2;
        return albumDir;
    }

    public static AlbumDir fromLocal(AlbumEntity bucket) {
        AlbumDir albumDir = new AlbumDir();
        // bucketId becomes localPath, which equals uses as the identity of a local album, so two
        // buckets with the same id compare equal.
        albumDir.localPath = bucket.bucketId;
        albumDir.description = bucket.imagePath;
        albumDir.name = bucket.bucketName;
        albumDir.photoCount = bucket.imageCount;
        albumDir.sourceType = 1;
        return albumDir;
    }

    /**
     * 是否是创建人
     *
     * @return boolean
     */
    public boolean isOwner() {
        // Without an owner the album cannot be matched to the logged-in account, so it counts as
        // not owned.
        if (owner == null) {
            Logger.logInfo("AlbumDir", "not album creater due to null creater");
            return false;
        }
        // Compares the owner's uid string with the uid the login manager reports for the current
        // session.
        return owner.uid.equals(AccountManager.getInstance().getLoginManager().getUid());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order and types must match the Parcel constructor field for field. Byte arrays and
        // the typed members list written here are read back with createByteArray and
        // createTypedArrayList.
        dest.writeByteArray(albumKey);
        dest.writeString(name);
        dest.writeLong(createTime);
        dest.writeLong(modifyTime);
        dest.writeByteArray(thumbKey);
        dest.writeString(description);
        dest.writeString(displayName);
        dest.writeInt(photoCount);
        dest.writeInt(videoCount);
        dest.writeParcelable(owner, flags);
        dest.writeTypedList(members);
        dest.writeString(thumbUrl);
        dest.writeString(coverFileId);
        dest.writeString(coverThumbUrl);
        dest.writeString(localPath);
        dest.writeInt(sourceType);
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
        AlbumDir other = (AlbumDir) obj;
        // Albums of different sources are never equal, even if their keys match.
        if(other.sourceType != sourceType) {
            return false;
        }else if(other.sourceType == 1) {
            return TextUtils.equals(localPath, other.localPath);
        }else if(other.sourceType == 2){
            return Arrays.equals(albumKey, other.albumKey);
        }
        // Any other sourceType, including the default -1, is equal only to the same instance,
        // which the check above catches.
        return false;
    }

    @Override
    public int hashCode() {
        // Both keys contribute whatever the sourceType. With albumKey and localPath both null the
        // result reduces to sourceType, e.g. ((0*31)+0)*31+2 = 2 for a keyless cloud album.
        return ((Arrays.hashCode(albumKey) * 31) + (localPath != null ? localPath.hashCode() : 0)) * 31 + sourceType;
    }

}
