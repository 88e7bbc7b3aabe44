/*
 * Replaces a feed's cached comments with the list returned by an item-detail fetch, which
 * PhotoSaveCallback starts after a comment is posted. The item type picks where the comments come
 * from: 0 is a file, 1 an mv record and 2 a shuoshuo record. Each CommentInfo is converted with
 * Comment.from before the presenter's feeds list is updated.
 */
package com.tencent.weiyungallery.modules.feeds.presenter;

import android.text.TextUtils;

import com.tencent.weiyun.callback.ShareAlbumItemDetailCallback;
import com.tencent.weiyun.data.MvData;
import com.tencent.weiyun.data.CommentInfo;
import com.tencent.weiyun.data.ShuoShuoData;
import com.tencent.weiyun.data.WeiyunFile;
import com.tencent.weiyungallery.modules.feeds.bean.Comment;
import com.tencent.weiyungallery.modules.feeds.bean.FeedData;

import java.util.ArrayList;
import java.util.List;

class CommentListCallback extends ShareAlbumItemDetailCallback {
    final FeedsPresenter presenter;
    final String feedId;


    CommentListCallback(FeedsPresenter presenter, String title) {
        this.presenter = presenter;
        this.feedId = title;
    }

    @Override
    public void onSuccess(int type, MvData albumEntity, ShuoShuoData folderEntity, WeiyunFile fileEntity) {
        List<Comment> commentList = new ArrayList<Comment>();
        List<CommentInfo> commentEntities = null;
        // Any other type leaves commentEntities null and ends in the early return below.
        if (type == 0) {
            commentEntities = fileEntity.commentList;
        }else if(type == 2) {
            commentEntities = folderEntity.comments;
        }else if (type == 1) {
            commentEntities = albumEntity.comments;
        }
        // A missing or empty list returns without changing any cached comments or sending a
        // message, so a feed whose last comment was removed keeps its old list.
        if (commentEntities == null || commentEntities.isEmpty()) {
            return;
        }
        for (CommentInfo e : commentEntities) {
            commentList.add(Comment.from(e));
        }

        for (int i = 0; i < presenter.feeds.size(); i++) {
            FeedData data = presenter.feeds.get(i);
            if (TextUtils.equals(data.title,feedId)) {
                // Clearing and then adding keeps the list object the feed already holds, so
                // anything that refers to data.comments sees the new contents.
                data.comments.clear();
                data.comments.addAll(commentList);
                // Success is signalled with FEED_ADD_COMMENT_SUCCESS, the same code as failure, once for each
                // matching feed.
                presenter.sendEmptyMessage(presenter.FEED_ADD_COMMENT_SUCCESS);
            }
        }
    }

    @Override
    public void onFailure(int i) {
        presenter.sendEmptyMessage(presenter.FEED_ADD_COMMENT_SUCCESS);
    }
}
