/*
 * Serializes share-album and file commands onto one background thread. Each post method wraps its
 * arguments in a task and posts it to a Handler on a dedicated HandlerThread, so tasks run one at
 * a time, in the order they were posted, and each task hands its arguments and callback to
 * WeiyunNative. Construction starts that thread, initializes the native layer with a
 * CommandSdkContext that reads this manager's context, and registers a status listener. The post
 * methods return at once, and results reach the caller only through the callback the native call
 * invokes. A single instance is obtained through getInstance.
 */
package com.tencent.weiyun.cmd;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.tencent.weiyun.AccountManager;
import com.tencent.weiyun.WeiyunLiteStatus;
import com.tencent.weiyun.WeiyunNative;
import com.tencent.weiyun.callback.ResultCallback;
import com.tencent.weiyun.callback.ShareAlbumAddFeelingCallback;
import com.tencent.weiyun.callback.ShareAlbumAddInnervationCallback;
import com.tencent.weiyun.callback.ShareAlbumCommonCallback;
import com.tencent.weiyun.callback.ShareAlbumCreateCallback;
import com.tencent.weiyun.callback.ShareAlbumDeleteCallback;
import com.tencent.weiyun.callback.ShareAlbumDeleteFileCallback;
import com.tencent.weiyun.callback.ShareAlbumDeleteFileCommentCallback;
import com.tencent.weiyun.callback.ShareAlbumDownloadFileCallback;
import com.tencent.weiyun.callback.ShareAlbumFeedCallback;
import com.tencent.weiyun.callback.ShareAlbumFeedListCallback;
import com.tencent.weiyun.callback.ShareAlbumFetchCallback;
import com.tencent.weiyun.callback.ShareAlbumFileCallback;
import com.tencent.weiyun.callback.ShareAlbumFileCommentCallback;
import com.tencent.weiyun.callback.ShareAlbumFileListCallback;
import com.tencent.weiyun.callback.ShareAlbumInviteCallback;
import com.tencent.weiyun.callback.ShareAlbumItemDetailCallback;
import com.tencent.weiyun.callback.ShareAlbumKickoffCallback;
import com.tencent.weiyun.callback.ShareAlbumLeaveCallback;
import com.tencent.weiyun.callback.ShareAlbumLikeFileCallback;
import com.tencent.weiyun.callback.ShareAlbumListCallback;
import com.tencent.weiyun.callback.ShareAlbumMessageListCallback;
import com.tencent.weiyun.callback.ShareAlbumModifyCallback;
import com.tencent.weiyun.callback.ShareAlbumPoiCallback;
import com.tencent.weiyun.callback.ShareAlbumUploadFileCallback;
import com.tencent.weiyun.callback.ShareAlbumUserConfigCallback;
import com.tencent.weiyun.callback.ShareFileLinkCallback;
import com.tencent.weiyun.data.UserInfo;
import com.tencent.weiyun.data.WeiyunFile;
import com.tencent.weiyun.data.WeiyunPOI;
import com.tencent.weiyun.downloader.utils.LazySingleton;

public class CommandManager {

    /**
     * Builds the manager lazily through ShareAlbumManagerFactory on the first getInstance call;
     * getInstance passes null as the Void parameter.
     */
    private static LazySingleton<CommandManager, Void> FACTORY = new ShareAlbumManagerFactory();

    /**
     * Bound to the looper of the thread started in the constructor. Every post method enqueues on
     * it, so no two tasks run at the same time.
     */
    private final Handler handler;
    /**
     * Field initializers run before the constructor body, so this is already set when initNative
     * builds the CommandSdkContext. It is read only once, so AccountManager needs its context in
     * place before the first getInstance, because CommandSdkContext dereferences it for the cache
     * path, device id, screen size and network values.
     */
    final Context context = AccountManager.getInstance().getContext();

    CommandManager() {
        // The thread is started before the Handler is built because getLooper returns null for a
        // thread that has not been started. Nothing here ever quits the thread.
        HandlerThread handlerThread = new HandlerThread("CommandManager");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        // Native init runs synchronously on the calling thread, before the status listener is
        // registered.
        initNative();
        // Registers for status 4 with a ShareAlbumStatusListener that holds this manager.
        WeiyunLiteStatus.getInstance().addListener(4, new ShareAlbumStatusListener(this));
    }


    /**
     * Public, and also called from the constructor; each call gives the native layer a new
     * CommandSdkContext bound to this manager.
     */
    public void initNative() {
        WeiyunNative.getInstance().init(new CommandSdkContext(this));
    }

    public static CommandManager getInstance() {
        return FACTORY.get(null);
    }

    /**
     * The reset is queued like every other command, so it runs only after the tasks posted earlier
     * and before any task posted later.
     */
    public void postClearAll() {
        handler.post(new ResetShareAlbumTask(this));
    }

    public void postFetchShareAlbumUserConfig(final ShareAlbumUserConfigCallback callback) {
        handler.post(new FetchShareAlbumUserConfigTask(this, callback));
    }

    public void postFetchShareAlbumUserInfo(final ResultCallback callback) {
        handler.post(new FetchShareAlbumUserInfoTask(this, callback));
    }

    public void postInviteShareAlbum(final byte[] albumId, final String tag, final byte[] json, final ShareAlbumInviteCallback callback) {
        handler.post(new InviteShareAlbumTask(this, albumId, tag, json, callback));
    }

    public void postLeaveShareAlbum(final byte[] albumId, final ShareAlbumLeaveCallback callback) {
        handler.post(new LeaveShareAlbumTask(this, albumId, callback));
    }

    public void postKickoffShareAlbum(final byte[] albumId, final String avatar, final ShareAlbumKickoffCallback callback) {
        handler.post(new KickoffShareAlbumTask(this, albumId, avatar, callback));
    }


    /**
     * The parameter order changes on the way through: CreateShareAlbumTask takes description
     * before defaultAvatar, while this method takes defaultAvatar first.
     */
    public void postCreateShareAlbum(final String nickname, final int defaultAvatar, final String description, final ShareAlbumCreateCallback callback) {
        handler.post(new CreateShareAlbumTask(this, nickname, description, defaultAvatar, callback));
    }

    public void postModifyShareAlbum(final byte[] albumId, final String albumName, final String nickname, final WeiyunFile file,
                               final UserInfo userInfo, final String localPath, final ShareAlbumModifyCallback callback) {
        handler.post(new ModifyShareAlbumTask(this, albumId, albumName, nickname, file, userInfo, localPath, callback));
    }

    public void postDeleteShareAlbum(final byte[] albumId, final ShareAlbumDeleteCallback callback) {
        handler.post(new DeleteShareAlbumTask(this, albumId, callback));
    }


    public void postFetchShareAlbumList(final ShareAlbumListCallback callback) {
        handler.post(new FetchShareAlbumListTask(this, callback));
    }

    public void postFetchShareAlbum(final byte[] albumId, final ShareAlbumFetchCallback callback) {
        handler.post(new FetchShareAlbumTask(this, albumId, callback));
    }

    public void postFetchShareAlbumFileList(final byte[] albumId, final ShareAlbumFileListCallback callback) {
        handler.post(new FetchShareAlbumFileListTask(this, albumId, callback));
    }

    public void postFetchShareAlbumFile(final String fileId, final byte[] albumId, final ShareAlbumFileCallback callback) {
        handler.post(new FetchShareAlbumFileTask(this, fileId, albumId, callback));
    }

    public void postDeleteShareAlbumFiles(final WeiyunFile[] weiyunFiles, final ShareAlbumDeleteFileCallback callback) {
        handler.post(new DeleteShareAlbumFileTask(this, weiyunFiles, callback));
    }

    /**
     * UDCmdChannelImpl.download passes the DownloadType ordinal here, and a DownloadCallback as
     * the callback.
     */
    public void postDownloadShareAlbumFiles(final WeiyunFile[] weiyunFiles, final int downloadKey, final ShareAlbumDownloadFileCallback callback) {
        handler.post(new DownloadShareAlbumFileTask(this, weiyunFiles, downloadKey, callback));
    }

    /**
     * UDCmdChannelImpl.upload calls this for common uploads, with an UploadCallback that forwards
     * the outcome to its UploadListener.
     */
    public void postUploadShareAlbumFile(final WeiyunFile weiyunFile, final String uploadKey, final String uploadSession, final int uploadMode, final int uploadFlags, final ShareAlbumUploadFileCallback callback) {
        handler.post(new UploadShareAlbumFileTask(this, weiyunFile, uploadKey, uploadSession, uploadMode, uploadFlags, callback));
    }

    public void postFetchShareAlbumFeedList(final boolean refresh, final ShareAlbumFeedListCallback callback) {
        handler.post(new FetchShareAlbumFeedListTask(this, refresh, callback));
    }

    public void postFetchShareAlbumFeed(final String feedId, final ShareAlbumFeedCallback callback) {
        handler.post(new FetchShareAlbumFeedTask(this, feedId, callback));
    }

    public void postFetchShareAlbumMessageList(final boolean refresh, final ShareAlbumMessageListCallback callback) {
        handler.post(new FetchShareAlbumMessageListTask(this, refresh, callback));
    }

    public void postFetchShareAlbumPoi(final WeiyunPOI[] weiyunPOIs, final ShareAlbumPoiCallback callback) {
        handler.post(new FetchShareAlbumPoiTask(this, weiyunPOIs, callback));
    }

    public void postAddShareAlbumFeeling(final byte[] albumId, final String content, final ShareAlbumAddFeelingCallback callback) {
        handler.post(new AddShareAlbumFeelingTask(this, albumId, content, callback));
    }

    public void postDeleteShareAlbumFeeling(final byte[] albumId, final String[] ids, final ShareAlbumCommonCallback callback) {
        handler.post(new DeleteShareAlbumFeelingTask(this, albumId, ids, callback));
    }

    public void postAddShareAlbumInnervation(final byte[] albumId, final String[] ids, final ShareAlbumAddInnervationCallback callback) {
        handler.post(new AddShareAlbumInnervationTask(this, albumId, ids, callback));
    }

    public void postDeleteShareAlbumInnervation(final byte[] albumId, final String[] ids, final ShareAlbumCommonCallback callback) {
        handler.post(new DeleteShareAlbumInnervationTask(this, albumId, ids, callback));
    }

    public void postAddShareAlbumFileComment(final String fileId, final byte[] albumId, final String content,
                              final int seq, final String pictureId, final String urls, final String thumbUrl,
                              final ShareAlbumFileCommentCallback callback) {
        handler.post(new AddShareAlbumFileCommentTask(this, fileId, albumId, content, seq, pictureId, urls, thumbUrl, callback));
    }

    public void postDeleteShareAlbumFileComment(final String fileId, final byte[] albumId, final int seq,
                              final String pictureId, final ShareAlbumDeleteFileCommentCallback callback) {
        handler.post(new DeleteShareAlbumFileCommentTask(this, fileId, albumId, seq, pictureId, callback));
    }

    public void postLikeShareAlbumFile(final String fileId, final byte[] albumId, final int seq,
                                final boolean isLike, final ShareAlbumLikeFileCallback callback) {
        handler.post(new LikeShareAlbumFileTask(this, fileId, albumId, seq, isLike, callback));
    }

    public void postFetchShareAlbumItemDetail(final String fileId, final byte[] albumId, final int seq,
                                final ShareAlbumItemDetailCallback callback) {
        handler.post(new FetchShareAlbumItemDetailTask(this, fileId, albumId, seq, callback));
    }

    public void postShareFileLink(final WeiyunFile[] files, final byte[] albumId, final ShareFileLinkCallback callback) {
        handler.post(new FetchShareFileLinkTask(this, files, albumId, callback));
    }

}
