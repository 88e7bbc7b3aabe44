/*
 * Runs the preview screen's network operations through a FileOpHelper. These are fetching an
 * item's details by media kind, posting comments and replies, and deleting comments. Each
 * operation takes a callback that reports back through the presenter's handler or showError.
 */
package com.tencent.weiyungallery.modules.detail;

import android.os.Handler;
import android.util.Log;

import com.tencent.weiyungallery.fileop.FileOpHelper;
import com.tencent.weiyungallery.modules.feeds.bean.Comment;
import com.tencent.weiyungallery.ui.bean.PhotoItem;
import com.tencent.weiyungallery.ui.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class ImagePreviewPresenter extends BasePresenter {
    private FileOpHelper api;
    /**
     * A separate list holding the items passed in, so replacements made by PhotoLoadCallback do
     * not reach the caller's list.
     */
    List<PhotoItem> photoList = new ArrayList<>();

    public ImagePreviewPresenter(Handler handler, List<PhotoItem> item) {
        super(handler);
        this.photoList.clear();
        this.photoList.addAll(item);
        this.api = new FileOpHelper();
    }

    public void fetchPhoto(PhotoItem item) {
        // Kind 5 goes to the Mv detail fetch and kind 4 to the ShuoShuo fetch; every other kind
        // takes the photo detail fetch.
        if (item.mediaKind == 5) {
            this.api.fetchMvDetail(item.getFileId(), item.dirKey, new MvLoadCallback(this));
        } else if (item.mediaKind == 4) {
            Log.i("fycrash", "send request");
            this.api.fetchShuoShuoDetail(item.getFileId(), item.dirKey, new ShuoShuoLoadCallback(this));
        }else {
            this.api.fetchPhotoDetail(item.getFileId(), item.dirKey, new PhotoLoadCallback(this));
        }
    }

    public void postComment(PhotoItem photoItem, String content) {
        this.api.addComment(photoItem, content, new CommentPostCallback(this, photoItem));
    }

    public void postReply(PhotoItem photoItem, String comment, Comment commentItem) {
        this.api.addReply(photoItem, comment, commentItem, new CommentReplyCallback(this, photoItem));
    }

    public void deleteComment(PhotoItem photoItem, String commentId) {
        // Only deletion checks the network first; with no network nothing is sent and no callback
        // runs.
        if (checkNetwork(true)) {
            FileOpHelper.deleteComment(photoItem, commentId, new CommentDeleteCallback(this, photoItem, commentId));
        }
    }
}
