/*
 * Handles the reply to CloudAlbumFragment's share-link request. Both outcomes first hide the
 * loading indicator shown before the request. A non-null link opens the share dialog with its URL,
 * id and title, while a null link is only logged. A failure is logged and sent as message 6 with
 * the return code in arg1, which the fragment shows in a toast.
 */
package com.tencent.weiyungallery.ui.widget.bottombar;

import com.tencent.weiyun.callback.ShareFileLinkCallback;
import com.tencent.weiyun.data.ShareLink;
import com.tencent.weiyungallery.utils.Logger;

class ShareLinkCallback extends ShareFileLinkCallback {
    final CloudAlbumFragment owner;


    ShareLinkCallback(final CloudAlbumFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onGetLinkSuccess(ShareLink link) {
        owner.hideLoading();

        if (link != null) {
            owner.showShareDialog(link.shareUrl, link.shareId, link.title);
        } else {
            Logger.logInfo("ClFragment", "get share link failed , null data");
        }
    }

    @Override
    public void onGetLinkFail(int nRetCode, String strReason) {
        owner.hideLoading();
        Logger.logInfo("ClFragment", "get share link failed , errCode : " + nRetCode + "  errorMSg : " + strReason);
        // 6: share link failed
        owner.sendMessage(6, nRetCode, 0);
    }
}
