/*
 * Holds the state of the feeds screen and starts each server request. Each request gets a callback
 * object that writes results back into this presenter's package-visible fields and notifies the
 * screen through the handler given to BasePresenter. Feeds come from the share-album manager's
 * feed fetches, comments and likes go through FileOpHelper, and messages are loaded as a first
 * page followed by more pages. The callbacks replace or add to feeds, allPhotos, visiblePhotos,
 * userList and the two hasMore flags. The getters return these live lists directly.
 */
package com.tencent.weiyungallery.modules.feeds.presenter;

import android.os.Handler;

import com.tencent.weiyun.AccountManager;
import com.tencent.weiyungallery.fileop.FileOpHelper;
import com.tencent.weiyungallery.modules.feeds.bean.Comment;
import com.tencent.weiyungallery.modules.feeds.bean.Feed;
import com.tencent.weiyungallery.modules.feeds.bean.FeedData;
import com.tencent.weiyungallery.ui.bean.PhotoItem;
import com.tencent.weiyungallery.ui.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class FeedsPresenter extends BasePresenter {
    private final String logTag = "feedspresenter";
    /**
     * These are the codes for a handler message's what field; FEED_MSG_SINGLE_FEED and
     * MESSAGE_MSG_MORE are sent with an object attached, and the rest are sent as empty messages.
     */
    public final int FEED_MSG_FIRST = 1;
    public final int FEED_MSG_RECENT = 2;
    public final int FEED_LIKE_SUCCESS = 3;
    public final int FEED_ADD_COMMENT_SUCCESS = 4;
    public final int FEED_DELETE_COMMENT_SUCCESS = 5;
    public final int MESSAGE_MSG_FIRST = 6;
    public final int MESSAGE_MSG_MORE = 7;
    public final int FEED_MSG_SINGLE_FEED = 8;
    /**
     * FeedListCallback and the message-list callbacks set these flags to the inverse of the
     * server's completeness flag.
     */
    boolean hasMoreFeeds = false;
    boolean hasMoreItems = false;
    List<FeedData> feeds = new ArrayList<FeedData>();
    private List<FeedData> recentFeeds = new ArrayList<FeedData>();
    List<Feed> userList = new ArrayList<Feed>();
    List<Feed> pendingUsers = new ArrayList<Feed>();
    /**
     * allPhotos holds every item of every listed feed, while visiblePhotos holds at most nine
     * items per photo feed.
     */
    ArrayList<PhotoItem> allPhotos = new ArrayList<PhotoItem>();
    public ArrayList<PhotoItem> visiblePhotos = new ArrayList<PhotoItem>();

    FeedData lastUpdatedFeed;
    /**
     * This value is passed to FirstPageCallback as its limit.
     */
    private final int pageSize = 10;

    /**
     * This shared helper posts comments and fetches item details, but likePhoto creates its own
     * instance.
     */
    private FileOpHelper photoManager = new FileOpHelper();

    public FeedsPresenter(Handler handler) {
        super(handler);
    }

    public void loadFeeds(boolean isForce) {
        checkNetwork(true);
        // fetchFeedList receives !isForce, so a forced load passes false; the result is handled by
        // FeedListCallback.
        AccountManager.getInstance().getShareAlbumManager().fetchFeedList(!isForce, new FeedListCallback(this));
    }

    // A photo feed is only listed when it still holds photos
    boolean isVisibleFeed(FeedData feed) {
        // Feeds that are not photo feeds are always visible; a PHOTO feed with an empty photos
        // list returns false, and FeedListCallback drops it.
        return feed.getType() != FeedData.PHOTO || (feed != null && feed.photos != null && !feed.photos.isEmpty());
    }

    public void loadFeed(String title) {
        // The result replaces the entry with the matching title in feeds, and the screen is
        // notified only when the manager reports isUpdateFeedList.
        AccountManager.getInstance().getShareAlbumManager().getFeed(title, new FeedDetailCallback(this));
    }

    /**
     * Likes the photo, or unlikes it when the current user already likes it; isOriginal is not
     * passed on; a null photo is dropped silently after the network check.
     */
    public void likePhoto(final PhotoItem photo, final boolean isOriginal) {
        if (!checkNetwork(true)) {
            return;
        }
        if (photo == null) {
            return;
        }
        FileOpHelper fileHelper = new FileOpHelper();
        fileHelper.likePhoto(photo, new ActionCallback(this));
    }

    public void addComment(String feedTitle, PhotoItem photo, String text) {
        if (!checkNetwork(true)) {
            return;
        }
        // addComment differs from postComment only in returning early when the network check fails
        // and in passing no reply comment.
        postComment(feedTitle,photo,text,null);
    }

    public void postComment(String feedTitle, PhotoItem photo, String text, Comment replyComment) {
        checkNetwork(true);
        // On success, PhotoSaveCallback calls loadComments, which fetches the item again and
        // replaces the feed's comment list, so the new comment appears only after that second
        // request.
        photoManager.sendComment(photo, text, replyComment, new PhotoSaveCallback(this,photo,feedTitle));
    }

    void loadComments(PhotoItem photo, final String feedTitle) {
        photoManager.fetchItemDetail(photo, new CommentListCallback(this,feedTitle));
    }

    public void deleteComment(final String title, PhotoItem photo, final String commentID) {
        checkNetwork(true);
        // This uses a static FileOpHelper method, and CommentDeleteCallback then removes the
        // comment from the cache by feed title and comment id.
        FileOpHelper.deleteComment(photo, commentID, new CommentDeleteCallback(this,title,commentID));
    }

    public void loadFirstPage() {
        checkNetwork(true);
        // The first page passes true and a FirstPageCallback that rebuilds userList, while
        // loadMore passes false and adds entries through MoreListCallback.
        AccountManager.getInstance().getShareAlbumManager().fetchMessageList(true, new FirstPageCallback(this,pageSize));
    }

    public void loadMore() {
        checkNetwork(true);
        AccountManager.getInstance().getShareAlbumManager().fetchMessageList(false, new MoreListCallback(this));
    }


    public List<FeedData> getFeeds() {
        return feeds;
    }


    public List<FeedData> getRecentFeeds() {
        return recentFeeds;
    }

    /**
     * When isReload is true this returns allPhotos, which holds every item; otherwise it returns
     * the capped visiblePhotos list.
     */
    public ArrayList<PhotoItem> getPhotos(boolean isReload) {
        if (isReload) {
            return allPhotos;
        }else {
            return visiblePhotos;
        }
    }

    public List<Feed> getUsers(){
        return userList;
    }
}
