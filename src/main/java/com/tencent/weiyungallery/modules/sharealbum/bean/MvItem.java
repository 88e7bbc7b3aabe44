/*
 * Turns an MvData from the cloud into a PhotoItem subclass that can be shown with photos and
 * passed through a Parcel. fromMvData copies ids and times, parses the title and description JSON
 * into lists, converts the album dir, owner, files, comments and likers, and uses the first
 * photo's thumbnail as the item's own. isInvalid is a separate check on an MvData. The Parcel
 * constructor and writeToParcel must handle the same fields in the same order after the PhotoItem
 * part, and CREATOR passes construction to MvItemCreator.
 */
package com.tencent.weiyungallery.modules.sharealbum.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.weiyun.data.CommentInfo;
import com.tencent.weiyun.data.MvData;
import com.tencent.weiyun.data.UserInfo;
import com.tencent.weiyun.data.WeiyunFile;
import com.tencent.weiyungallery.modules.feeds.bean.Comment;
import com.tencent.weiyungallery.ui.bean.AlbumDir;
import com.tencent.weiyungallery.ui.bean.PhotoItem;
import com.tencent.weiyungallery.ui.bean.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MvItem extends PhotoItem {

    public MvItem() {
    }

    public String innervationId;
    public String title;
    public String desc;
    public AlbumDir albumDir;

    public int status;
    public List<PhotoItem> photos = new ArrayList<>();

    public String dirKey2;

    public String mvId;
    /**
     * Neither titles, descs nor mvId is written to the Parcel, so on an unparceled item both lists
     * are empty and mvId is null.
     */
    public ArrayList<String> titles = new ArrayList<>();
    public ArrayList<String> descs = new ArrayList<>();

    /**
     * Reads in exactly the order writeToParcel writes: PhotoItem's fields through super, then
     * innervationId, title, desc, albumDir, status, photos and dirKey2. A change on one side must
     * be mirrored on the other, or every later field is read from the wrong place.
     */
    protected MvItem(Parcel in) {
        super(in);
        innervationId = in.readString();
        title = in.readString();
        desc = in.readString();
        albumDir = in.readParcelable(AlbumDir.class.getClassLoader());
        status = in.readInt();

        // Replaces the empty list from the field initializer with one rebuilt by
        // PhotoItem.CREATOR.
        photos = in.createTypedArrayList(PhotoItem.CREATOR);

        dirKey2 = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(innervationId);
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeParcelable(albumDir, flags);
        dest.writeInt(status);

        dest.writeTypedList(photos);

        dest.writeString(dirKey2);
    }

    public static final Parcelable.Creator<MvItem> CREATOR = new MvItemCreator();

    /**
     * Builds a display item from an MvData; mv must be non-null, since mv.id is read before any
     * check.
     */
    public static MvItem fromMvData(MvData mv) {
        MvItem item = new MvItem();
        item.innervationId = mv.id;
        // An empty id is only logged and conversion goes on, so innervationId and fileId can end
        // up null or empty.
        if(TextUtils.isEmpty(mv.id)){
            Log.i("fyin", "null innervation id");
        }
        item.fileId = mv.id;
        item.createTime = mv.createTime;
        item.modifyTime = mv.modifyTime;
        item.status = mv.status;

        try {
            // optString yields "" for a missing key, so once the JSON parses titles always has two
            // entries: {"title1":"Trip"} gives ["Trip", ""], and title and fileName become "Trip".
            // If the text is not a JSON object, the exception skips the rest of the block, leaving
            // titles empty and title and fileName unset.
            JSONObject titleObject = new JSONObject(mv.titleJson);
            item.titles.add(titleObject.optString("title1"));
            item.titles.add(titleObject.optString("title2"));
            item.title = item.titles.isEmpty() ? " " : item.titles.get(0);
            item.fileName = item.title;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // Same pattern with three keys: {"desc1":"a","desc3":"c"} gives descs ["a", "", "c"]
            // and desc "a". Text that is not a JSON object leaves descs empty and desc unset.
            JSONObject descObject = new JSONObject(mv.descJson);
            item.descs.add(descObject.optString("desc1"));
            item.descs.add(descObject.optString("desc2"));
            item.descs.add(descObject.optString("desc3"));
            item.desc = item.descs.isEmpty() ? "" : item.descs.get(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Uses the same itemType as ShuoShuoItem; the mediaKind set below is where the two differ
        // (5 here, 4 there).
        item.itemType = 2;
        if (mv.dir != null) {
            item.albumDir = AlbumDir.fromCloud(mv.dir);
            // dirKey comes from the converted AlbumDir, and mv.dirKey is stored separately in
            // dirKey2 below.
            item.dirKey = item.albumDir.albumKey;
        }
        if (mv.owner != null) {
            item.owner = User.fromCloudUser(mv.owner);
            item.ownerUid = item.owner.uid;
        }

        item.dirKey2 = mv.dirKey;

        item.mediaKind = 5;
        // Each WeiyunFile goes through the inherited fromCloudFile in list order, and that order
        // decides the cover thumbnail below.
        if (mv.files != null && !mv.files.isEmpty()) {
            for (WeiyunFile photo : mv.files) {
                item.photos.add(fromCloudFile(photo));
            }
        }

        // The cover is the first photo's thumbnail, and it is null when there are no photos.
        item.thumbUrl = item.photos.isEmpty() ? null : item.photos.get(0).thumbUrl;


        // Comments and likers are appended to lists inherited from PhotoItem; a null or empty
        // source leaves those lists as they were.
        if (mv.comments != null && !mv.comments.isEmpty()) {
            for (CommentInfo comment : mv.comments) {
                item.comments.add(Comment.from(comment));
            }
        }
        if (mv.likers != null && !mv.likers.isEmpty()) {
            for (UserInfo user : mv.likers) {
                item.likers.add(User.fromCloudUser(user));
            }
        }

        return item;
    }

    /**
     * Invalid when mv is null, or when it has neither files nor a dirKey; either one alone makes
     * it valid. For example, no files with dirKey "k" gives false, and files null with dirKey null
     * gives true.
     */
    public static boolean isInvalid(MvData mv) {
        boolean result = true;
        if (mv != null) {
            boolean invalidPhotos = mv.files == null || mv.files.isEmpty();
            boolean invalidDirKey = TextUtils.isEmpty(mv.dirKey);
            if (invalidPhotos && invalidDirKey) {
                return true;
            } else {
                return false;
            }
        }

        return result;
    }
}
