/*
 * Runs after the server confirms a member was kicked. It removes every entry with that uid from
 * presenter.members, then sends message 103; errors are shown through showError.
 */
package com.tencent.weiyungallery.modules.invite.presenter;

import android.text.TextUtils;

import com.tencent.weiyun.ErrorMessages;
import com.tencent.weiyun.callback.ShareAlbumKickoffCallback;
import com.tencent.weiyungallery.ui.bean.User;

import java.util.Iterator;

class RemoveMemberCallback extends ShareAlbumKickoffCallback {
    final InvitePresenter presenter;
    final String memberId;

    RemoveMemberCallback(InvitePresenter presenter, String memberId) {
        this.presenter = presenter;
        this.memberId = memberId;
    }

    @Override
    public void onSuccess() {
        // Iterator.remove is used so entries can be dropped during the walk; the loop keeps going,
        // so duplicate uids are all removed.
        Iterator<User> iterator = presenter.members.iterator();
        while (iterator.hasNext()) {
            if (TextUtils.equals(iterator.next().uid, memberId)) {
                iterator.remove();
            }
        }
        // Sent after the list is pruned, so a reader of getMembers sees the new list.
        presenter.sendEmptyMessage(103);
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        String error = ErrorMessages.getInstance().messages.get(errorCode);
        presenter.showError(error, errorCode);
    }
}
