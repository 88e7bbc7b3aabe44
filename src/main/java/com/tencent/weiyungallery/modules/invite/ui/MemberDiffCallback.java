/*
 * Sorting and identity rules for the member list's ItemList, which notifies the given RecyclerView
 * adapter of changes. The Object overrides cast both items to User and delegate to the typed
 * methods below.
 */
package com.tencent.weiyungallery.modules.invite.ui;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.tencent.weiyungallery.ui.bean.User;
import com.tencent.weiyungallery.ui.widget.recycler.NotifyingListUpdateCallback;

/**
 * 成员列表的排序与比较回调。
 */
class MemberDiffCallback extends NotifyingListUpdateCallback {
    final MemberAdapter editor;

    MemberDiffCallback(MemberAdapter memberAdapter, RecyclerView.Adapter adapter) {
        super(adapter);
        this.editor = memberAdapter;
    }

    @Override
    public int compare(Object item1, Object item2) {
        return compareByJoinTime((User) item1, (User) item2);
    }

    @Override
    public boolean areItemsTheSame(Object oldItem, Object newItem) {
        return areItemsTheSame((User) oldItem, (User) newItem);
    }

    @Override
    public boolean areContentsTheSame(Object oldItem, Object newItem) {
        return areContentsTheSame((User) oldItem, (User) newItem);
    }

    public boolean areItemsTheSame(User album1, User album2) {
        // TextUtils.equals treats two null uids as equal.
        return TextUtils.equals(album1.getUid(), album2.getUid());
    }

    public int compareByJoinTime(User user1, User user2) {
        // Sorts by vipLevel in descending order. For example, values 5 and 2 give 2 - 5 = -3, so
        // the user with 5 comes first.
        return user2.vipLevel - user1.vipLevel;
    }

    public boolean areContentsTheSame(User user1, User user2) {
        // Contents are compared by uid alone, so a member with the same uid counts as unchanged
        // even if other fields differ.
        return TextUtils.equals(user1.getUid(), user2.getUid());
    }
}
