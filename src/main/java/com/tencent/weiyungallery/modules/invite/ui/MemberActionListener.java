/*
 * Callback a row uses to report an action on its member, passing the clicked view and that row's
 * User.
 */
package com.tencent.weiyungallery.modules.invite.ui;

import android.view.View;

import com.tencent.weiyungallery.ui.bean.User;

/**
 * Item动作回调
 */
public interface MemberActionListener {
    void onMemberAction(View view, User user);
}
