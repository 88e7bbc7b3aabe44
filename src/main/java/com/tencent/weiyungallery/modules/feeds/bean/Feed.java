/*
 * Represents one entry in the message feed. from converts a cloud MessageItem by turning each
 * nested part (user, comment, album data, photo, album dir) into its UI bean. The type code
 * decides whether the entry counts as video or photo, and the id string is the identity for equals
 * and hashCode.
 */
package com.tencent.weiyungallery.modules.feeds.bean;

import android.text.TextUtils;

import com.tencent.weiyun.data.MessageItem;
import com.tencent.weiyungallery.ui.bean.AlbumDir;
import com.tencent.weiyungallery.ui.bean.PhotoItem;
import com.tencent.weiyungallery.ui.bean.User;

public class Feed {


    // 消息流id
    public String id;

    // 消息流类型
    public int type;

    // 消息流创建时间
    public long createTime;

    // 消息流关联的用户
    public User user;

    // 消息流关联的评论
    public Comment comment;

    // 消息流关联的图集
    public FeedData feedData;

    // 消息流关联的单个照片
    public PhotoItem photo;

    // 消息流关联的照片夹
    public AlbumDir albumDir;

    public static Feed from(MessageItem data) {
        Feed feed = new Feed();
        feed.id = data.id;
        feed.createTime = data.createTime;
        feed.type = data.type;
        feed.user = User.fromCloudUser(data.user);
        feed.comment = Comment.from(data.comment);
        feed.feedData = FeedData.from(data.feedData);
        feed.photo = PhotoItem.fromCloudFile(data.photo);
        feed.albumDir = AlbumDir.fromCloud(data.albumDir);
        return feed;
    }

    /**
     * True only for type codes 4, 5, 7 and 8; every other code, including the photo codes, gives
     * false.
     */
    public boolean isVideoFeed() {
        return type == 7 || type == 8
                || type == 4 || type == 5;
    }

    public boolean isPhotoFeed() {
        return type == 6 || type == 3;
    }

    @Override
    public boolean equals(Object o) {
        if (o != null) {
            if (o == this)
                return true;
            // TextUtils.equals treats two null ids as equal, so two Feeds that both lack an id
            // compare equal here.
            if (getClass() == o.getClass()) {
                return TextUtils.equals(((Feed) o).id, id);
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
