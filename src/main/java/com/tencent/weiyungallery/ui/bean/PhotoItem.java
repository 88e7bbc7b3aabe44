/*
 * Models one photo or video in the gallery, whatever its origin. fromLocalItem wraps a media store
 * entry (itemType 1), fromCloudFile a cloud file (itemType 2) and fromUploadTask a pending upload
 * (itemType 3). itemType then decides identity in equals, while toLocalItem and toDeleteFile turn
 * the item back into the forms the local store and the cloud delete call take. Favorite state
 * lives in preferences, keyed by videoUrl for videos and by thumbUrl otherwise, not in the
 * favorite field. The item is Parcelable through PhotoItemCreator and Cloneable with a shallow
 * copy.
 */
package com.tencent.weiyungallery.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.weiyun.data.CommentInfo;
import com.tencent.weiyun.data.UserInfo;
import com.tencent.weiyun.data.WeiyunFile;
import com.tencent.weiyun.download.DownloadUrlBuilder;
import com.tencent.weiyun.upload.UploadStatus;
import com.tencent.weiyun.upload.UploadTask;
import com.tencent.weiyun.utils.UIHelper.ThumbnailSpec;
import com.tencent.weiyungallery.WeiyunGalleryApplication;
import com.tencent.weiyungallery.data.MediaItem;
import com.tencent.weiyungallery.data.VideoMedia;
import com.tencent.weiyungallery.favorite.RedPointBridge;
import com.tencent.weiyungallery.imageloader.ThumbnailFileCache;
import com.tencent.weiyungallery.modules.feeds.bean.Comment;
import com.tencent.weiyungallery.utils.DateUtils;
import com.tencent.weiyungallery.utils.FileUtils;
import com.tencent.weiyungallery.utils.Logger;
import com.tencent.weiyungallery.utils.PrefsUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoItem extends BaseBean implements Parcelable, Cloneable {
    public static final Creator<PhotoItem> CREATOR = new PhotoItemCreator();

    public int localId;
    /**
     * Boxed so it can hold null; writeValue and readValue carry that null through a parcel.
     */
    public Long mediaId = 0L;
    protected String fileId;
    public byte[] dirKey;
    public String ownerUid;
    public User owner;
    public String fileName;
    public long takenTime;
    public long modifyTime;
    public long createTime;
    public String dateText;
    public String subtitle;
    public String thumbnailPath;
    public String storagePath;
    public byte[] sha;
    // 1 for local, 2 for cloud, 3 for upload
    public int itemType = 1;
    public long uploadTaskId;
    public UploadStatus uploadTask;
    // 1 for image, 2 for video
    public int mediaKind = 1;
    public String videoUrl = "";
    public long duration;
    public long fileSize;
    public String feedId = "";
    public boolean modified = false;
    public String remark = "";
    public String thumbUrl;
    public String uploadId;
    /**
     * -1 marks coordinates that were never set; fromLocalItem overwrites both with the media
     * item's values.
     */
    public double latitude = -1;
    public double longitude = -1;
    public String extra;
    public boolean favorite = false;
    public int commentCount;
    public int likeCount;
    public List<User> likers = new ArrayList<User>();
    public List<Comment> comments = new ArrayList<Comment>();
    public String avatarUrl;
    public String dirOwnerUid;
    public User uploadUser;
    public int picScore;
    public long similarityHash;
    public AlbumDir albumInfo;

    public PhotoItem() {

    }

    protected PhotoItem(Parcel in) {
        // Reads mirror writeToParcel in order and type. owner, uploadTask, uploadId, extra,
        // picScore, similarityHash and albumInfo are not in the parcel, so they come back at their
        // defaults.
        localId = in.readInt();
        fileId = in.readString();
        dirKey = in.createByteArray();
        ownerUid = in.readString();
        mediaId = (Long) in.readValue(Long.class.getClassLoader());
        thumbUrl = in.readString();
        fileName = in.readString();
        takenTime = in.readLong();
        createTime = in.readLong();
        modifyTime = in.readLong();
        fileSize = in.readLong();
        dateText = in.readString();
        subtitle = in.readString();
        sha = in.createByteArray();
        storagePath = in.readString();
        thumbnailPath = in.readString();
        uploadTaskId = in.readLong();
        itemType = in.readInt();
        mediaKind = in.readInt();
        videoUrl = in.readString();
        duration = in.readLong();
        feedId = in.readString();
        modified = in.readByte() != 0;
        latitude = in.readDouble();
        longitude = in.readDouble();
        favorite = in.readByte() != 0;
        commentCount = in.readInt();
        likeCount = in.readInt();
        likers = in.createTypedArrayList(User.CREATOR);
        // readList fills an existing list, so a fresh list replaces the field before reading.
        // Comment's class loader lets the parcel rebuild those elements.
        comments = new ArrayList<>();
        in.readList(comments, Comment.class.getClassLoader());
        avatarUrl = in.readString();
        dirOwnerUid = in.readString();
        uploadUser = in.readParcelable(User.class.getClassLoader());
        remark = in.readString();
    }

    public static PhotoItem fromCloudFile(WeiyunFile cloudFile) {
        PhotoItem photoItem = new PhotoItem();
        // fileId is set first because the cache lookup below reads it through getFileId.
        photoItem.fileId = cloudFile.fileId;
        photoItem.dirKey = cloudFile.pDirKey;
        photoItem.ownerUid = cloudFile.fileOwnerUid;
        photoItem.thumbUrl = cloudFile.thumbUrl;
        // thumbUrl 为空时，判断是否下载下来 更新thumburl
        if (TextUtils.isEmpty(photoItem.thumbUrl)) {
            // With no server thumbnail URL, a cached middle-size thumbnail file is used instead,
            // and its absolute path stands in as thumbUrl.
            File imgFile = ThumbnailFileCache.getCachedFile(photoItem.getFileId(), ThumbnailSpec.MIDDLE);
            if (imgFile != null && imgFile.exists() && imgFile.isFile()) {
                photoItem.thumbUrl = imgFile.getAbsolutePath();
            }
        }
        photoItem.createTime = cloudFile.createTime;
        photoItem.takenTime = cloudFile.takenTime;
        photoItem.modifyTime = cloudFile.modifyTime;
        photoItem.fileSize = cloudFile.fileSize;
        photoItem.fileName = cloudFile.fileName;
        photoItem.sha = cloudFile.sha;
        photoItem.itemType = 2;
        // A cloud type of 4 makes the item a video: mediaKind becomes 2 and the duration is
        // copied. Every other type stays an image.
        if (cloudFile.type == 4) {
            photoItem.mediaKind = 2;
            photoItem.duration = cloudFile.duration;
        }
        // Flags a file whose current size differs from its declared size, e.g. currentSize 500
        // against fileSize 1000 gives true.
        photoItem.modified = cloudFile.currentSize != cloudFile.fileSize;

        photoItem.commentCount = cloudFile.commentCount;
        photoItem.likeCount = cloudFile.likeCount;
        // likeList and commentList are iterated without a null check, so the cloud file must
        // supply both lists, even if they are empty.
        for (UserInfo userInfo : cloudFile.likeList) {
            photoItem.likers.add(User.fromCloudUser(userInfo));
        }
        photoItem.dirOwnerUid = cloudFile.dirOwnerUid;
        for (CommentInfo comment : cloudFile.commentList) {
            photoItem.comments.add(Comment.from(comment));
        }
        // Only the first comment avatar is kept.
        if (null != cloudFile.commentUserAvatar && !cloudFile.commentUserAvatar.isEmpty()) {
            photoItem.avatarUrl = cloudFile.commentUserAvatar.get(0);
        }
        photoItem.feedId = cloudFile.feedId;
        if (cloudFile.uploadUser != null) {
            photoItem.uploadUser = User.fromCloudUser(cloudFile.uploadUser);
        }
        photoItem.picScore = cloudFile.pic_score;
        photoItem.similarityHash = cloudFile.pic_similarity_hash;
        return photoItem;
    }

    public static PhotoItem fromLocalItem(MediaItem source) {
        PhotoItem photoItem = new PhotoItem();
        photoItem.localId = source.mediaStoreId;
        // The bucket id goes into mediaId. The media path doubles as thumbUrl, which
        // UploadSizeTask later opens as an image file.
        photoItem.mediaId = source.bucketId;
        photoItem.thumbUrl = source.path;
        photoItem.fileName = source.title;

        photoItem.takenTime = source.dateTaken;
        // toLocalItem reverses the same mapping, so both methods must change together.
        photoItem.createTime = source.dateAdded;
        photoItem.modifyTime = source.dateModified;
        photoItem.fileSize = source.fileSize;
        // dateText is formatted from dateAdded, the same value stored as createTime.
        photoItem.dateText = DateUtils.DateType.formatDate(source.dateAdded);
        photoItem.itemType = 1;
        photoItem.mediaKind = source.kind;
        // A kind of 2 requires the source to be a VideoMedia; otherwise these casts throw
        // ClassCastException.
        if (photoItem.mediaKind == 2) {
            photoItem.videoUrl = ((VideoMedia) source).videoKey;
            photoItem.duration = ((VideoMedia) source).durationSec;
        }
        photoItem.latitude = source.latitude;
        photoItem.longitude = source.longitude;
        return photoItem;
    }

    public MediaItem toLocalItem() {
        MediaItem mediaItem;
        // Kind 2 rebuilds a VideoMedia so the video key and duration survive; any other kind
        // yields a plain MediaItem.
        if (mediaKind == 2) {
            mediaItem = new VideoMedia();
            ((VideoMedia) mediaItem).videoKey = videoUrl;
            ((VideoMedia) mediaItem).durationSec = duration;
        } else {
            mediaItem = new MediaItem();
        }
        mediaItem.mediaStoreId = localId;
        mediaItem.bucketId = mediaId;
        mediaItem.path = thumbUrl;
        mediaItem.title = fileName;

        mediaItem.dateTaken = takenTime;
        mediaItem.dateAdded = createTime;
        mediaItem.dateModified = modifyTime;
        mediaItem.fileSize = fileSize;
        mediaItem.kind = mediaKind;
        return mediaItem;
    }

    public static PhotoItem fromUploadTask(UploadTask uploadTask) {
        PhotoItem photoItem = new PhotoItem();
        // The uploading file's path serves as thumbUrl, and equals identifies this item by
        // uploadTaskId.
        photoItem.thumbUrl = uploadTask.getInfo().filePath;
        photoItem.uploadTaskId = uploadTask.getId();
        photoItem.itemType = 3;
        photoItem.uploadTask = uploadTask.getStatus();
        photoItem.modifyTime = System.currentTimeMillis();
        return photoItem;
    }

    public static String getFileNameFromPath(String path) {
        // Returns the text after the last '/', or the whole string when there is none: "a/b.jpg"
        // gives "b.jpg", "b.jpg" stays "b.jpg", and "dir/" gives an empty string. path must be
        // non-null.
        return path.substring(path.lastIndexOf('/') + 1, path.length());
    }

    public String getSmallThumbUrl() {
        // Asks the download URL builder for the SMALL thumbnail variant of thumbUrl.
        return DownloadUrlBuilder.buildThumbnailUrl(thumbUrl, ThumbnailSpec.SMALL);
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }


    public WeiyunFile toDeleteFile() {
        WeiyunFile deleteWeiyunFile = null;
        // createDeleteFile needs fileName, dirKey and fileId. If any of them is missing the method
        // returns null, and the caller must check for it.
        if (!TextUtils.isEmpty(fileName) && dirKey != null && !TextUtils.isEmpty(fileId)) {
            deleteWeiyunFile = WeiyunFile.createDeleteFile(fileName, dirKey, fileId);
        }
        return deleteWeiyunFile;
    }

    public boolean isLikedByMe() {
        for (User user : likers) {
            // Matches each liker's uid against the application's guid, so an empty likers list
            // gives false.
            if (TextUtils.equals(WeiyunGalleryApplication.getInstance().getGuid(), user.uid)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasLikers() {
        return !likers.isEmpty();
    }

    public boolean isGif() {
        // Only images qualify, and the test is a substring match on the extension, so any
        // extension containing "gif" counts.
        return mediaKind == 1 && !TextUtils.isEmpty(fileName) && FileUtils.getFileExtension(fileName).contains("gif");
    }

    public boolean isLocal() {
        return itemType == 1;
    }

    public boolean isMedia() {
        return mediaKind == 1 || mediaKind == 2;
    }


    public boolean isAvailable() {
        // Local items always count as available; cloud and upload items need a non-empty uploadId.
        return itemType == 1 || !TextUtils.isEmpty(uploadId);
    }

    public void setFavorite(boolean favorite) {
        // The preference key is videoUrl for videos and thumbUrl otherwise, the same key
        // isFavorite reads. The favorite field itself is left unchanged.
        if (favorite) {
            if (mediaKind == 2) {
                PrefsUtils.addFavoritePhoto(videoUrl);
            } else {
                PrefsUtils.addFavoritePhoto(thumbUrl);
            }
        } else {
            if (mediaKind == 2) {
                PrefsUtils.removeFavoritePhoto(videoUrl);
            } else {
                PrefsUtils.removeFavoritePhoto(thumbUrl);
            }
        }
        // Registers the red-point refresh listener after every change, both when adding and when
        // removing.
        RedPointBridge.registerRefreshListener();
    }

    public boolean isFavorite() {
        // Reads preferences rather than the favorite field, so the answer follows setFavorite,
        // including on a parceled copy.
        if (mediaKind == 2) {
            return PrefsUtils.isFavoritePhoto(videoUrl);
        } else {
            return PrefsUtils.isFavoritePhoto(thumbUrl);
        }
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
        PhotoItem other = (PhotoItem) obj;

        // Items of different types are never equal, even when their ids match.
        if (other.itemType != itemType) {
            return false;
        }

        // Identity depends on the type: localId for local items, fileId for cloud items (two null
        // ids count as equal), and uploadTaskId for uploads. An unknown type is logged and treated
        // as unequal.
        if (other.itemType == 1) {
            return other.localId == localId;
        } else if (other.itemType == 2) {
            return TextUtils.equals(getFileId(), other.getFileId());
        } else if (other.itemType == 3) {
            return other.uploadTaskId == uploadTaskId;
        } else {
            Logger.logInfo("photoItem", "unknown type : " + other.itemType);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the fileId hash when fileId is non-empty, otherwise localId. Upload items, which
        // fromUploadTask gives neither value, therefore all hash to 0.
        return TextUtils.isEmpty(fileId) ? localId : fileId.hashCode();
    }

    @Override
    public Object clone(){
        PhotoItem p = null;
        try {
            // Object.clone copies fields shallowly, so the likers and comments lists, the byte
            // arrays and the User objects are shared with the original.
            p = (PhotoItem) super.clone();
            // uploadTask is copied only when it implements Cloneable; after that the clone and the
            // original can change it independently.
            if(uploadTask != null && uploadTask instanceof Cloneable) {
                Logger.logInfo("devtest", "deep clone");
                p.uploadTask = uploadTask.copy();
            }
        }catch(CloneNotSupportedException e){
            e.printStackTrace();
        }
        // Stays null if cloning threw; the stack trace is printed first.
        return p;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order and types must match the Parcel constructor. Booleans go out as single
        // bytes, and mediaId goes through writeValue so a null survives.
        dest.writeInt(localId);
        dest.writeString(fileId);
        dest.writeByteArray(dirKey);
        dest.writeString(ownerUid);
        dest.writeValue(mediaId);
        dest.writeString(thumbUrl);
        dest.writeString(fileName);
        dest.writeLong(takenTime);
        dest.writeLong(createTime);
        dest.writeLong(modifyTime);
        dest.writeLong(fileSize);
        dest.writeString(dateText);
        dest.writeString(subtitle);
        dest.writeByteArray(sha);
        dest.writeString(storagePath);
        dest.writeString(thumbnailPath);
        dest.writeLong(uploadTaskId);
        dest.writeInt(itemType);
        dest.writeInt(mediaKind);
        dest.writeString(videoUrl);
        dest.writeLong(duration);
        dest.writeString(feedId);
        dest.writeByte((byte) (modified ? 1 : 0));
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeByte((byte) (favorite ? 1 : 0));
        dest.writeInt(commentCount);
        dest.writeInt(likeCount);
        dest.writeTypedList(likers);
        dest.writeList(comments);
        dest.writeString(avatarUrl);
        dest.writeString(dirOwnerUid);
        dest.writeParcelable(uploadUser, flags);
        dest.writeString(remark);
    }
}
