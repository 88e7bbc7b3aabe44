/*
 * Holds one comment on a shared album and carries it between Android components as a Parcelable.
 * from copies a cloud CommentInfo into the bean, converting both users and caching their
 * nicknames. writeToParcel and the Parcel constructor mirror each other field by field, and
 * CREATOR rebuilds instances through CommentCreator. Equality and hashing rest on commentId alone.
 */
package com.tencent.weiyungallery.modules.feeds.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.weiyungallery.ui.bean.BaseBean;
import com.tencent.weiyungallery.ui.bean.User;

public class Comment extends BaseBean implements Parcelable {
       // 评论id
    public String commentId;

    // 评论时间
    public long time;

    // 评论的作者
    public User author;

    // 评论的内容
    public String content;

    public String albumName;

    // 回复谁的评论
    public User replyUser;

    public String authorName;

    public String replyUserName;

    /**
     * authorName and replyUserName are copied from the converted users' nickName, so at creation
     * they hold the same names as author and replyUser.
     */
    public static Comment from(com.tencent.weiyun.data.CommentInfo source) {
        Comment comment = new Comment();
        comment.content = source.content;
        comment.commentId = source.id;
        comment.time = source.time;
        comment.albumName = source.albumName;
        comment.author = User.fromCloudUser(source.author);
        comment.replyUser = User.fromCloudUser(source.replyUser);
        comment.authorName = comment.author.nickName;
        comment.replyUserName = comment.replyUser.nickName;

        return comment;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null) {
            if (obj == this) {
                return true;
            }
            // An exact class match is used rather than instanceof, so a subclass instance never
            // equals a plain Comment. Two comments with the same commentId are equal even if their
            // content differs.
            if (getClass() == obj.getClass()) {
                return ((Comment) obj).commentId.equals(commentId);
            }
        }
        return false;
    }

    /**
     * Hashes only commentId, matching equals, so comments that are equal land in the same hash
     * bucket.
     */
    @Override
    public int hashCode() {
        return commentId.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the read order in Comment(Parcel) exactly; swapping two
     * writes would make fields read back into the wrong slots.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.commentId);
        dest.writeLong(this.time);
        dest.writeParcelable(this.author, flags);
        dest.writeString(this.content);
        dest.writeString(this.albumName);
        dest.writeParcelable(this.replyUser, flags);
        dest.writeString(this.authorName);
        dest.writeString(this.replyUserName);
    }

    public Comment() {
    }

    /**
     * Reads both users with User's class loader so the nested Parcelable can be resolved.
     */
    protected Comment(Parcel in) {
        this.commentId = in.readString();
        this.time = in.readLong();
        this.author = in.readParcelable(User.class.getClassLoader());
        this.content = in.readString();
        this.albumName = in.readString();
        this.replyUser = in.readParcelable(User.class.getClassLoader());
        this.authorName = in.readString();
        this.replyUserName = in.readString();
    }

    public static final Parcelable.Creator<Comment> CREATOR = new CommentCreator();
}
