/*
 * Forwards a click on the delete button to the owning layout's deleteListener, passing the clicked
 * view, and does nothing while no listener is set.
 */
package com.tencent.weiyungallery.modules.invite.ui;

import android.view.View;

/**
 * 删除按钮点击监听器
 */
class DeleteClickListener implements View.OnClickListener {
    final AnimateDeleteLayout layout;

    DeleteClickListener(AnimateDeleteLayout animateDeleteLayout) {
        this.layout = animateDeleteLayout;
    }

    @Override
    public void onClick(View v) {
        if (layout.deleteListener != null) {
            layout.deleteListener.onDeleteClick(v);
        }
    }
}
