/*
 * Forwards each shared-album action to the CommandManager singleton and returns at once, passing
 * every argument through unchanged. Nothing is checked, cached or stored here. The class has no
 * state, so the single instance held by AccountManager serves every caller. Results reach the
 * caller only through the callback it passed. Several method names here differ from the
 * CommandManager methods they call, which matters when tracing a request.
 */
package com.tencent.weiyun;

import com.tencent.weiyun.callback.ShareAlbumAddFeelingCallback;
import com.tencent.weiyun.callback.ShareAlbumCommonCallback;
import com.tencent.weiyun.callback.ShareAlbumCreateCallback;
import com.tencent.weiyun.callback.ShareAlbumDeleteCallback;
import com.tencent.weiyun.callback.ShareAlbumDeleteFileCallback;
import com.tencent.weiyun.callback.ShareAlbumDeleteFileCommentCallback;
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
import com.tencent.weiyun.callback.ShareAlbumUserConfigCallback;
import com.tencent.weiyun.callback.ShareFileLinkCallback;
import com.tencent.weiyun.cmd.CommandManager;
import com.tencent.weiyun.data.UserInfo;
import com.tencent.weiyun.data.WeiyunFile;

/**
 * The shared-album requests of the app. Each queues the matching CommandManager task; the answer
 * comes to the callback.
 */
public final class ShareAlbumManager {

    public void createAlbum(String name, int category, String description, ShareAlbumCreateCallback callback) {
        // name, category and description go to postCreateShareAlbum as given; the outcome reaches
        // ShareAlbumCreateCallback.
        CommandManager.getInstance().postCreateShareAlbum(name, category, description, callback);
    }

    public void fetchShareAlbumList(ShareAlbumListCallback callback) {
        // Takes only the callback; there is no paging or filter argument at this level.
        CommandManager.getInstance().postFetchShareAlbumList(callback);
    }

    public void fetchShareAlbum(byte[] albumKey, ShareAlbumFetchCallback callback) {
        // albumKey is a byte array and is passed on as is.
        CommandManager.getInstance().postFetchShareAlbum(albumKey, callback);
    }

    public void fetchAlbumPhotos(byte[] albumKey, ShareAlbumFileListCallback callback) {
        // Calls postFetchShareAlbumFileList; the names differ here and there, the arguments don't.
        CommandManager.getInstance().postFetchShareAlbumFileList(albumKey, callback);
    }

    public void fetchFile(String fileId, byte[] albumKey, ShareAlbumFileCallback callback) {
        // fileId comes before albumKey here and in the call it makes.
        CommandManager.getInstance().postFetchShareAlbumFile(fileId, albumKey, callback);
    }

    /**
     * Renames the album, changes its cover or sets a member's name; the arguments a caller leaves
     * null stay as they are.
     */
    public void modifyShareAlbum(byte[] albumKey, String albumName, String nickname, WeiyunFile cover,
                                 UserInfo user, String localPath, ShareAlbumModifyCallback callback) {
        // Every argument, nulls included, reaches postModifyShareAlbum in the same order, so the
        // handling of null lies in CommandManager.
        CommandManager.getInstance().postModifyShareAlbum(albumKey, albumName, nickname, cover, user, localPath, callback);
    }

    public void getInviteUrl(byte[] albumKey, String albumName, byte[] thumbKey, ShareAlbumInviteCallback callback) {
        // Calls postInviteShareAlbum; thumbKey goes along with the album's key and name, and the
        // outcome reaches ShareAlbumInviteCallback.
        CommandManager.getInstance().postInviteShareAlbum(albumKey, albumName, thumbKey, callback);
    }

    public void deleteShareAlbum(byte[] albumKey, ShareAlbumDeleteCallback callback) {
        // Only the album key is needed; the outcome reaches ShareAlbumDeleteCallback.
        CommandManager.getInstance().postDeleteShareAlbum(albumKey, callback);
    }

    public void leaveShareAlbum(byte[] albumKey, ShareAlbumLeaveCallback callback) {
        // Calls postLeaveShareAlbum with just the album key.
        CommandManager.getInstance().postLeaveShareAlbum(albumKey, callback);
    }

    public void kickoffMember(byte[] albumKey, String memberUid, ShareAlbumKickoffCallback callback) {
        // memberUid names the member to remove from the album given by albumKey.
        CommandManager.getInstance().postKickoffShareAlbum(albumKey, memberUid, callback);
    }

    public void deleteFiles(WeiyunFile[] files, ShareAlbumDeleteFileCallback callback) {
        // Takes only the files, with no album key, unlike most calls here; the array is passed on
        // whole.
        CommandManager.getInstance().postDeleteShareAlbumFiles(files, callback);
    }

    public void publishShuoshuo(byte[] albumKey, String content, ShareAlbumAddFeelingCallback callback) {
        // Calls postAddShareAlbumFeeling with the album key and the text.
        CommandManager.getInstance().postAddShareAlbumFeeling(albumKey, content, callback);
    }

    public void deleteShuoShuos(byte[] albumKey, String[] ids, ShareAlbumCommonCallback callback) {
        // Calls postDeleteShareAlbumFeeling; the ids are passed on unchanged and the outcome
        // reaches the common callback.
        CommandManager.getInstance().postDeleteShareAlbumFeeling(albumKey, ids, callback);
    }

    public void deleteMvs(byte[] albumKey, String[] ids, ShareAlbumCommonCallback callback) {
        // Calls postDeleteShareAlbumInnervation, with the same argument shape and callback type as
        // deleteShuoShuos.
        CommandManager.getInstance().postDeleteShareAlbumInnervation(albumKey, ids, callback);
    }

    public void fetchItemDetail(String fileId, byte[] albumKey, int sourceType, ShareAlbumItemDetailCallback callback) {
        // sourceType is passed on as is; this class gives it no meaning.
        CommandManager.getInstance().postFetchShareAlbumItemDetail(fileId, albumKey, sourceType, callback);
    }

    public void likeFile(String fileId, byte[] albumKey, int sourceType, boolean like, ShareAlbumLikeFileCallback callback) {
        // The like flag goes on unchanged along with fileId, albumKey and sourceType.
        CommandManager.getInstance().postLikeShareAlbumFile(fileId, albumKey, sourceType, like, callback);
    }

    public void commentFile(String fileId, byte[] albumKey, String content, int sourceType, String commentId,
                            String replyUid, String replyName, ShareAlbumFileCommentCallback callback) {
        // The order fileId, albumKey, content, sourceType, commentId, replyUid, replyName must be
        // kept exactly; swapping two String arguments would still compile but send the wrong data.
        CommandManager.getInstance().postAddShareAlbumFileComment(fileId, albumKey, content, sourceType, commentId,
                replyUid, replyName, callback);
    }

    public void deleteFileComment(String fileId, byte[] albumKey, int sourceType, String commentId,
                                  ShareAlbumDeleteFileCommentCallback callback) {
        // The same care applies here: commentId is the last argument before the callback.
        CommandManager.getInstance().postDeleteShareAlbumFileComment(fileId, albumKey, sourceType, commentId, callback);
    }

    public void fetchFeedList(boolean refresh, ShareAlbumFeedListCallback callback) {
        // refresh is passed to postFetchShareAlbumFeedList unchanged.
        CommandManager.getInstance().postFetchShareAlbumFeedList(refresh, callback);
    }

    public void getFeed(String feedId, ShareAlbumFeedCallback callback) {
        // Calls postFetchShareAlbumFeed for a single feed id.
        CommandManager.getInstance().postFetchShareAlbumFeed(feedId, callback);
    }

    public void fetchMessageList(boolean refresh, ShareAlbumMessageListCallback callback) {
        // refresh is passed to postFetchShareAlbumMessageList unchanged.
        CommandManager.getInstance().postFetchShareAlbumMessageList(refresh, callback);
    }

    public void createShareLink(WeiyunFile[] files, byte[] albumKey, ShareFileLinkCallback callback) {
        // Calls postShareFileLink with the files and the album key.
        CommandManager.getInstance().postShareFileLink(files, albumKey, callback);
    }

    public void fetchUserConfig(ShareAlbumUserConfigCallback callback) {
        // Takes only the callback; the outcome reaches ShareAlbumUserConfigCallback.
        CommandManager.getInstance().postFetchShareAlbumUserConfig(callback);
    }
}
