/*
 * Callback that AnimateDeleteLayout fires when its delete button is clicked, passing that button.
 */
package com.tencent.weiyungallery.modules.invite.ui;

import android.view.View;

/**
 * 删除按钮被点击的回调
 */
public interface OnDeleteClickListener {
    void onDeleteClick(View view);
}
