/*
 * Presenter for one shared album's feed screen. It reads the account-wide feed list page by page,
 * keeps the entries whose album key matches, and puts them into the caller's list. Like, comment
 * and delete go through FileOpHelper. After each success the item's likes and comments are read
 * again and written into the listed copy, then the screen is told by message code. Every failure
 * becomes ErrorMessages text passed to showError.
 */
package com.tencent.weiyungallery.modules.sharealbum.model;

import android.os.Handler;

import com.tencent.weiyun.AccountManager;
import com.tencent.weiyun.ErrorMessages;
import com.tencent.weiyun.callback.ShareAlbumDeleteFileCommentCallback;
import com.tencent.weiyun.callback.ShareAlbumFeedListCallback;
import com.tencent.weiyun.callback.ShareAlbumFileCommentCallback;
import com.tencent.weiyun.callback.ShareAlbumItemDetailCallback;
import com.tencent.weiyun.callback.ShareAlbumLikeFileCallback;
import com.tencent.weiyun.data.FeedEntity;
import com.tencent.weiyun.data.MvData;
import com.tencent.weiyun.data.ShuoShuoData;
import com.tencent.weiyun.data.WeiyunFile;
import com.tencent.weiyungallery.fileop.FileOpHelper;
import com.tencent.weiyungallery.modules.feeds.bean.Comment;
import com.tencent.weiyungallery.modules.feeds.bean.FeedData;
import com.tencent.weiyungallery.modules.sharealbum.bean.MvItem;
import com.tencent.weiyungallery.modules.sharealbum.bean.ShuoShuoItem;
import com.tencent.weiyungallery.ui.bean.PhotoItem;
import com.tencent.weiyungallery.ui.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The feed of one shared album: its photos, MVs and text posts with their likes and comments.
 * Answers 112 liked, 114 feed loaded, 115 comment added, 116 comment deleted.
 */
public class ShareAlbumFeedPresenter extends BasePresenter {
    /**
     * Compared by content, with Arrays.equals, against each feed's album key.
     */
    private final byte[] albumKey;
    /**
     * The caller's own list is cleared and refilled in place, so the caller sees updates without
     * needing a new reference.
     */
    private final List<PhotoItem> photoItems;
    private final FileOpHelper fileOpHelper = new FileOpHelper();

    public ShareAlbumFeedPresenter(Handler handler, byte[] albumKey, List<PhotoItem> photoItems) {
        super(handler);
        this.albumKey = albumKey;
        this.photoItems = photoItems;
    }

    /**
     * Reads every page of the feed list and keeps the items of this album, newest first.
     */
    public void loadFeeds() {
        // The result of checkNetwork is not used here, unlike in likePhoto, so the fetch is sent
        // anyway.
        checkNetwork(true);
        AccountManager.getInstance().getShareAlbumManager().fetchFeedList(true, new ShareAlbumFeedListCallback() {
            // Matches from all pages collect here. Each loadFeeds call makes a new callback, so
            // each starts with an empty list.
            final List<PhotoItem> items = new ArrayList<PhotoItem>();

            @Override
            public void onSuccess(List<FeedEntity> feeds, boolean isFinish) {
                for (FeedEntity feed : feeds) {
                    if (feed.album != null && Arrays.equals(feed.album.albumKey, albumKey)) {
                        FeedData data = FeedData.from(feed);
                        // Photo feeds add all their photos. Other kinds add only their primary
                        // item, and nothing when it is null.
                        if (data.getType() == FeedData.PHOTO) {
                            items.addAll(data.photos);
                        } else if (data.primaryItem != null) {
                            items.add(data.primaryItem);
                        }
                    }
                }
                if (!isFinish) {
                    // The callback passes itself back with false, so matches from the next page
                    // keep adding to the same items list.
                    AccountManager.getInstance().getShareAlbumManager().fetchFeedList(false, this);
                    return;
                }
                // The list is replaced only after the last page. A failure on a later page
                // therefore leaves the old contents in place and sends no 114.
                photoItems.clear();
                photoItems.addAll(items);
                sendEmptyMessage(114);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, boolean isFinish) {
                showError(ErrorMessages.getInstance().messages.get(errorCode), errorCode);
            }
        });
    }

    /**
     * Likes the item, or takes the current user's like back; then reads its likes again.
     */
    public void likePhoto(final PhotoItem item) {
        // A null item also returns quietly, with nothing sent to the screen.
        if (!checkNetwork(true) || item == null) {
            return;
        }
        fileOpHelper.likePhoto(item, new ShareAlbumLikeFileCallback() {
            @Override
            public void onSuccess() {
                // The like is not toggled locally. 112 waits until loadItem has read the current
                // likers.
                loadItem(item, 112);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                showError(ErrorMessages.getInstance().messages.get(errorCode), errorCode);
            }
        });
    }

    public void commentPhoto(PhotoItem item, String text) {
        // Takes the same path as a reply, passing null for the comment being answered. 115 follows
        // on success.
        replyComment(item, text, null);
    }

    public void replyComment(final PhotoItem item, String text, Comment comment) {
        checkNetwork(true);
        fileOpHelper.sendComment(item, text, comment, new ShareAlbumFileCommentCallback() {
            @Override
            public void onSuccess(String commentId) {
                // The new commentId is not used; the item's whole comment list is read again
                // instead.
                loadItem(item, 115);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                showError(ErrorMessages.getInstance().messages.get(errorCode), errorCode);
            }
        });
    }

    public void deleteComment(final PhotoItem item, final Comment comment) {
        checkNetwork(true);
        // Unlike the other actions, this calls a static FileOpHelper method. comment must be
        // non-null, because its id is read before the request is sent.
        FileOpHelper.deleteComment(item, comment.commentId, new ShareAlbumDeleteFileCommentCallback() {
            @Override
            public void onSuccess() {
                // Removes the comment locally instead of reloading. Finding it in the listed item
                // relies on Comment equality.
                find(item).comments.remove(comment);
                sendEmptyMessage(116);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                showError(ErrorMessages.getInstance().messages.get(errorCode), errorCode);
            }
        });
    }

    /** The listed item equal to item (the dialog hands back copies), else item itself. */
    private PhotoItem find(PhotoItem item) {
        // indexOf uses PhotoItem.equals, so an equal copy maps to the instance held in the list.
        int index = photoItems.indexOf(item);
        return index < 0 ? item : photoItems.get(index);
    }

    /** Takes the item's likes and comments from the server, then sends what. */
    private void loadItem(final PhotoItem item, final int what) {
        fileOpHelper.fetchItemDetail(item, new ShareAlbumItemDetailCallback() {
            @Override
            public void onSuccess(int type, MvData mv, ShuoShuoData shuoShuo, WeiyunFile file) {
                // Type 1 reads the MvData, type 2 the ShuoShuoData, and any other type the
                // WeiyunFile. Only the likers and comments of fresh are kept.
                PhotoItem fresh = type == 1 ? MvItem.fromMvData(mv)
                        : type == 2 ? ShuoShuoItem.fromShuoShuoData(shuoShuo) : PhotoItem.fromCloudFile(file);
                PhotoItem target = find(item);
                // Copied onto the listed item rather than swapped in, so other references to that
                // item see the new values.
                target.likers = fresh.likers;
                target.comments = fresh.comments;
                sendEmptyMessage(what);
            }

            @Override
            public void onFailure(int errorCode) {
                showError(ErrorMessages.getInstance().messages.get(errorCode), errorCode);
            }
        });
    }

    public List<PhotoItem> getPhotoItems() {
        return photoItems;
    }

    public int getShuoShuoCount() {
        int count = 0;
        // Counts by runtime class, so subclasses of ShuoShuoItem count as well.
        for (PhotoItem item : photoItems) {
            if (item instanceof ShuoShuoItem) {
                count++;
            }
        }
        return count;
    }

    public int getMvCount() {
        int count = 0;
        for (PhotoItem item : photoItems) {
            if (item instanceof MvItem) {
                count++;
            }
        }
        return count;
    }
}
