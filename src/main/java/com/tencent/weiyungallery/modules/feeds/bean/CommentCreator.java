/*
 * Rebuilds Comment objects from a Parcel for Comment.CREATOR. The untyped Creator methods delegate
 * to typed helpers, which call the Parcel constructor or allocate an empty array.
 */
package com.tencent.weiyungallery.modules.feeds.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class CommentCreator implements Parcelable.Creator {
    CommentCreator() {
    }

    public Comment newComment(Parcel parcel) {
        return new Comment(parcel);
    }

    public Comment[] newCommentArray(int size) {
        return new Comment[size];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return this.newComment(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return this.newCommentArray(size);
    }
}
