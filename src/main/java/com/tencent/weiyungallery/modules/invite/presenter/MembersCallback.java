/*
 * Applies a fetched shared album to the presenter: it rebuilds the member list, sets the owner
 * flag and replaces albumDir. The album owner stays in the list but is marked hidden. Message 100
 * is sent only when the reply came from cache. Errors are turned into text through ErrorMessages
 * and passed to showError.
 */
package com.tencent.weiyungallery.modules.invite.presenter;

import android.text.TextUtils;

import com.tencent.weiyun.AccountManager;
import com.tencent.weiyun.ErrorMessages;
import com.tencent.weiyun.callback.ShareAlbumFetchCallback;
import com.tencent.weiyun.data.ShareAlbumDir;
import com.tencent.weiyun.data.UserInfo;
import com.tencent.weiyungallery.ui.bean.AlbumDir;
import com.tencent.weiyungallery.ui.bean.User;

class MembersCallback extends ShareAlbumFetchCallback {
    final InvitePresenter presenter;
    MembersCallback(InvitePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(ShareAlbumDir shareAlbumDir, boolean isCache) {
        // Clearing first means a second delivery replaces the list instead of appending
        // duplicates.
        presenter.members.clear();
        for (UserInfo userInfo : shareAlbumDir.members) {
            User user = User.fromCloudUser(userInfo);
            // The owner is kept in members but hidden, so getMembers still counts it.
            if(TextUtils.equals(shareAlbumDir.owner.uid, user.uid)) {
                user.hidden = true;
            }
            presenter.members.add(user);
        }
        if (TextUtils.equals(shareAlbumDir.owner.uid, AccountManager.getInstance().getLoginManager().getUid())) {
            presenter.owner = true;
        }
        presenter.albumDir = AlbumDir.fromCloud(shareAlbumDir);
        // A non-cached reply updates the fields without sending any message.
        if (isCache) {
            presenter.sendEmptyMessage(100);
        }
    }

    @Override
    public void onError(int errorCode, String errorMsg, boolean isCache) {
        String error = ErrorMessages.getInstance().messages.get(errorCode);
        presenter.showError(error, errorCode);
    }
}
