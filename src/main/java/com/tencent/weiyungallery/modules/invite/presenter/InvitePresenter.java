/*
 * Holds the state of one shared album's invite screen (album dir, member list, owner flag) and
 * issues the album and share requests for it. Each action calls the share album manager with a
 * callback class from this package. Those callbacks write back into the package-private fields and
 * report through sendEmptyMessage or showError. albumDir is set by MembersCallback after
 * loadAlbum, or by setAlbumDir, and every action reads it. Sharing runs getInviteUrl, then an
 * optional thumbnail load, then sendToWeChat or sendQQShare.
 */
package com.tencent.weiyungallery.modules.invite.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.tencent.weiyun.AccountManager;
import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.WeiyunGalleryApplication;
import com.tencent.weiyungallery.modules.sharealbum.presenter.AlbumCache;
import com.tencent.weiyungallery.ui.presenter.BasePresenter;
import com.tencent.weiyungallery.ui.bean.AlbumDir;
import com.tencent.weiyungallery.ui.bean.User;
import com.tencent.weiyungallery.utils.Logger;
import com.tencent.weiyungallery.utils.ThumbnailUtils;
import com.tencent.weiyungallery.wxapi.WXBitmapUtils;
import com.tencent.weiyungallery.wxapi.WXHelper;

import java.util.ArrayList;
import java.util.List;

public class InvitePresenter extends BasePresenter {
    AlbumDir albumDir;

    /**
     * MembersCallback rebuilds this list on each fetch and RemoveMemberCallback prunes it;
     * getMembers hands out this same list.
     */
    List<User> members = new ArrayList<>();

    /**
     * Written only by MembersCallback, and only ever to true.
     */
    boolean owner = false;

    public InvitePresenter(Handler handler) {
        super(handler);
    }

    /**
     * Passes the albumKey to fetchShareAlbum; MembersCallback fills members, owner and albumDir from
     * the reply.
     */
    public void loadAlbum(byte[] albumKey) {
        checkNetwork(true);
        AccountManager.getInstance().getShareAlbumManager().fetchShareAlbum(albumKey, new MembersCallback(this));
    }

    public AlbumDir getAlbumDir() {
        return albumDir;
    }

    public void setAlbumDir(AlbumDir albumDir) {
        this.albumDir = albumDir;
    }

    public List<User> getMembers() {
        return members;
    }

    public boolean isOwner() {
        return owner;
    }

    /**
     * True only for an owner whose list holds exactly one entry with the logged-in uid: owner with
     * [self] gives true, with [self, other] false; an empty list gives false.
     */
    public boolean isSoloOwner() {
        boolean isSolo = false;
        if (!members.isEmpty()) {
            isSolo = owner && members.size() == 1 &&
                    TextUtils.equals(members.get(0).uid, AccountManager.getInstance().getLoginManager().getUid());
        }
        return isSolo;
    }

    /**
     * Only a non-null albumDir and a true checkNetwork(true) reach the invite URL request;
     * WeChatSessionCallback then handles the thumbnail and the send.
     */
    public void shareToWeChatSession(final Activity activity) {
        if (!hasAlbumDir()) {
            showError("分享失败", 0);
        } else if (checkNetwork(true)) {
            AccountManager.getInstance().getShareAlbumManager().getInviteUrl(albumDir.albumKey, albumDir.name, albumDir.thumbKey, new WeChatSessionCallback(this, activity));
        }
    }

    /**
     * Reads albumDir.name, so it must be set before any share callback calls this.
     */
    final String getShareTitle() {
        return AccountManager.getInstance().getLoginManager().getUserInfo().nickName + "邀请你加入《"+ albumDir.name +"》";
    }

    /**
     * Counts come from the AlbumCache singleton, not from albumDir; for example {12, 3} gives
     * "12张照片，3个视频".
     */
    final String getShareSummary() {
        int[] pair = AlbumCache.getInstance().countPhotoTypes();
        return pair[0] + "张照片，" + pair[1] + "个视频";
    }

    /**
     * Same guards as the WeChat share, but the invite URL goes to QQShareCallback, which may save
     * a thumbnail file before sharing.
     */
    public void shareToQQ(final Activity activity) {
        if (!hasAlbumDir()) {
            showError("分享出错，相册不存在", 0);
        } else if (checkNetwork(true)) {
            AccountManager.getInstance().getShareAlbumManager().getInviteUrl(albumDir.albumKey, albumDir.name, albumDir.thumbKey, new QQShareCallback(this, activity));
        }
    }

    /**
     * Sends deleteShareAlbum; success is reported as state 102.
     */
    public void deleteAlbum() {
        if (hasAlbumDir() && checkNetwork(true)) {
            AccountManager.getInstance().getShareAlbumManager().deleteShareAlbum(albumDir.albumKey, new DeleteAlbumCallback(this));
        }
    }

    public void leaveAlbum() {
        if (hasAlbumDir() && checkNetwork(true)) {
            AccountManager.getInstance().getShareAlbumManager().leaveShareAlbum(albumDir.albumKey, new LeaveAlbumCallback(this));
        }
    }

    /**
     * memberId also goes to the callback, so the local list drops that uid only after the server
     * confirms.
     */
    public void removeMember(String memberId) {
        if (hasAlbumDir() && checkNetwork(true)) {
            AccountManager.getInstance().getShareAlbumManager().kickoffMember(albumDir.albumKey, memberId, new RemoveMemberCallback(this, memberId));
        }
    }

    /**
     * Logs when albumDir is null so callers can return quietly.
     */
    private boolean hasAlbumDir() {
        boolean hasDir = true;
        if (albumDir == null) {
            com.tencent.component.utils.Logger.info("InvitePresenter", "dir is null");
            hasDir=  false;
        }
        return hasDir;
    }

    /**
     * Decodes the bundled default drawable and compresses it the same way as a downloaded
     * thumbnail; the activity is used only for its resources.
     */
    void shareWithDefaultThumb(String inviteUrl, Activity activity) {
        sendToWeChat(inviteUrl, WXBitmapUtils.compressForWeixin(ThumbnailUtils.decodeThumbnail(activity.getResources(), R.drawable.ic_default_photo), false));
    }


    /**
     * A new IWXAPI is made on each call; the WeChat-missing and timeline-unsupported exceptions
     * are logged and swallowed, so callers learn nothing of them.
     */
    void sendToWeChat(String url, byte[] data) {
        IWXAPI api = WXAPIFactory.createWXAPI(WeiyunGalleryApplication.getInstance()
                , "YOUR_WX_APP_ID", false);
        try {
            WXHelper.shareWebpage(api, url, data, 0, getShareTitle(),
                    getShareSummary());
        } catch (WXHelper.WxAppNotInstalledException e) {
            Logger.logInfo("InvitePresenter", e.toString());
            e.printStackTrace();
        } catch (WXHelper.WxAppNotSupportTimelineException e) {
            Logger.logInfo("InvitePresenter", e.toString());
            e.printStackTrace();
        }
    }

    final void sendQQShare(Activity activity, String title, String summary, String url, String iconPath) {
        final Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", title);
        bundle.putString("summary", summary);
        bundle.putString("targetUrl", url);
        // imageUrl is set only for a non-empty path, so a share without a saved thumbnail goes out
        // with no image.
        if (!TextUtils.isEmpty(iconPath)) {
            bundle.putString("imageUrl", iconPath);
        }
        bundle.putString("appName", activity.getResources().getString(R.string.app_name));
        bundle.putInt("cflag", 2);
        // The QQ SDK result reaches QQShareListener, which sends 105 or shows the error.
        Tencent.createInstance(AccountManager.getInstance().getConfig().qqAppId, activity).shareToQQ(activity, bundle, new QQShareListener(this));

    }

    /**
     * Unlike the other actions there is no hasAlbumDir or checkNetwork guard, so albumDir must
     * already be set.
     */
    public void renameAlbum(String newName) {
        AccountManager.getInstance().getShareAlbumManager().modifyShareAlbum(albumDir.albumKey, newName, null, null, null,
                albumDir.displayName,
                new RenameAlbumCallback(this, newName));
    }
}
