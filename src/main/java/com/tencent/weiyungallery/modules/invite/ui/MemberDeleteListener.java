/*
 * Delete-button listener that keeps the User bound to its row. It passes that User, with the
 * clicked view, to the adapter's memberActionListener; with no listener set, the click is dropped.
 */
package com.tencent.weiyungallery.modules.invite.ui;

import android.view.View;

import com.tencent.weiyungallery.ui.bean.User;

/**
 * 每个子项的删除按钮点击都携带该项目对应的数据对象。
 */
class MemberDeleteListener implements OnDeleteClickListener {
    final MemberAdapter adapter;
    final User user;

    MemberDeleteListener(MemberAdapter adapter, User user) {
        super();
        this.adapter = adapter;
        this.user = user;
    }

    @Override
    public void onDeleteClick(View view) {
        if (adapter.memberActionListener != null) {
            adapter.memberActionListener.onMemberAction(view, user);
        }
    }
}
