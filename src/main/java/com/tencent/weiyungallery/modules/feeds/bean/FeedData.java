/*
 * Describes one shared album post shown in the feed: its author, album, like list, comments and,
 * depending on type, a photo list, an MV or a shuoshuo item. from converts a cloud FeedEntity,
 * works out whether the logged-in user is among the likers, and fills the type-specific fields.
 * setLiked later keeps liked, likeUsers and hasLikeUsers in step when the user toggles a like.
 * FeedHolderFactory switches on the same PHOTO, MV and SHUOSHUO values to choose a view holder.
 */
package com.tencent.weiyungallery.modules.feeds.bean;

import android.text.TextUtils;

import com.tencent.weiyun.AccountManager;
import com.tencent.weiyun.data.CommentInfo;
import com.tencent.weiyun.data.FeedEntity;
import com.tencent.weiyun.data.UserInfo;
import com.tencent.weiyun.data.WeiyunFile;
import com.tencent.weiyungallery.modules.sharealbum.bean.MvItem;
import com.tencent.weiyungallery.modules.sharealbum.bean.ShuoShuoItem;
import com.tencent.weiyungallery.ui.bean.AlbumDir;
import com.tencent.weiyungallery.ui.bean.BaseBean;
import com.tencent.weiyungallery.ui.bean.PhotoItem;
import com.tencent.weiyungallery.ui.bean.User;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FeedData extends BaseBean{

    /**
     * These type codes are shared with FeedHolderFactory, so adding a new code needs a matching
     * case there too.
     */
    public static final int PHOTO = 0;

    public static final int MV = 1;

    public static final int SHUOSHUO = 2;

    // 该图集标题
    public String title;

    // 图集类型
    private int type = PHOTO;

    // 图集的共享信息版本号
    public int version = 1;

    // 图集包含的图片个数
    public int photoCount;

    // 图集的主封面
    public PhotoItem primaryItem;

    // 图集所属用户的昵称
    public String authorName;

    // 图集所属用户的头像
    public String authorAvatar;

    // 图集对应的album的名字
    public String albumName;

    // 图集对应的album的dir
    public AlbumDir albumDir;

    // 图集创建的时间
    public long time;

    /**
     * The lists start empty, so from and setLiked can add to them without null checks.
     */
    public List<PhotoItem> photos = new ArrayList<>();

    public List<User> likeUsers = new ArrayList<>();

    public List<Comment> comments = new ArrayList<>();

    public boolean liked = false;

    /**
     * This cached flag is kept equal to !likeUsers.isEmpty() by from and setLiked, while the
     * hasLikeUsers() method recomputes it from the list.
     */
    public boolean hasLikeUsers = false;

    // 该mv对应的实体
    public MvItem mv;
    // 这个shuoshuo对应的实体
    public ShuoShuoItem shuoShuo;

    public static FeedData from(FeedEntity data) {
        FeedData feedData = new FeedData();
        feedData.title = data.feedId;
        feedData.type = data.type;
        feedData.authorName = data.owner.nickName;
        feedData.authorAvatar = data.owner.avatarUrl;
        feedData.albumName = data.album.name;
        feedData.albumDir = AlbumDir.fromCloud(data.album);
        feedData.time = data.time;
        feedData.type = data.type;

        for (UserInfo user : data.likeUsers) {
            feedData.likeUsers.add(User.fromCloudUser(user));
        }
        for (CommentInfo comment : data.comments) {
            feedData.comments.add(Comment.from(comment));
        }

        // Liker uids are collected so the login uid can be matched by string. For likers a and b
        // with login uid b, liked becomes true; with no likers, both flags stay false.
        List<String> uids = new ArrayList<>();
        for (User user : feedData.likeUsers) {
            uids.add(user.uid);
        }
        if (uids.isEmpty()) {
            feedData.hasLikeUsers = false;
        } else {
            feedData.hasLikeUsers = true;
            if (uids.contains(AccountManager.getInstance().getLoginManager().getUid())) {
                feedData.liked = true;
            } else {
                feedData.liked = false;
            }
        }

        // A type outside the three cases leaves photos empty, photoCount 0 and primaryItem null.
        switch (feedData.type) {
            case FeedData.PHOTO:
                for (WeiyunFile weiyunFile : data.files) {
                    PhotoItem item = PhotoItem.fromCloudFile(weiyunFile);
                    // Files with modified set are left out, so photoCount counts only kept items.
                    // Three files with one modified give photoCount 2, and the first kept file
                    // becomes primaryItem.
                    if (!item.modified) {
                        feedData.photos.add(item);
                    }
                }
                feedData.photoCount = feedData.photos.size();
                feedData.primaryItem = feedData.photos.isEmpty() ? null : feedData.photos.get(0);
                break;
            case FeedData.MV:
                // MV data rejected by MvItem.isInvalid leaves mv null, and primaryItem is then
                // null too.
                if (!MvItem.isInvalid(data.mv)) { // 过滤异常图集
                    feedData.mv = MvItem.fromMvData(data.mv);
                }
                feedData.photoCount = 1;
                feedData.primaryItem = feedData.mv;
                break;
            case FeedData.SHUOSHUO:
                if (!ShuoShuoItem.isInvalid(data.shuoShuo)) { // 过滤异常图集
                    feedData.shuoShuo = ShuoShuoItem.fromShuoShuoData(data.shuoShuo);
                }
                feedData.photoCount = 1;
                feedData.primaryItem = feedData.shuoShuo;
                break;
        }

        return feedData;
    }


    public int getType() {
        return type;
    }

    public boolean hasLikeUsers() {
        return !likeUsers.isEmpty();
    }

    /**
     * Adding relies on User.equals to avoid a duplicate entry for the current user. Removing
     * matches by uid against the login uid and drops every matching entry. In both cases
     * hasLikeUsers is refreshed afterwards.
     */
    public void setLiked(boolean liked) {
        this.liked = liked;
        if (liked) {
            User user = User.getCurrentUser();
            if (!likeUsers.contains(user)) {
                likeUsers.add(user);
            }
        } else {
            Iterator<User> iterator = likeUsers.iterator();
            while (iterator.hasNext()) {
                if (TextUtils.equals(iterator.next().uid, AccountManager.getInstance().getLoginManager().getUid())) {
                    iterator.remove();
                }
            }
        }
        hasLikeUsers = !likeUsers.isEmpty();
    }
}
