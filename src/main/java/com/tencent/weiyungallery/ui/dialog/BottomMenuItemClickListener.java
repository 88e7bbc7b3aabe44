/*
 * Click handler for one BottomMenuDialog row that reports that row's item id to the caller's
 * listener. It keeps the dialog reference, but onClick does not use it to dismiss the menu.
 */
package com.tencent.weiyungallery.ui.dialog;

import android.view.View;

class BottomMenuItemClickListener implements View.OnClickListener {
    final BottomMenuDialog dialog;
    final OnMenuItemSelectedListener listener;
    final BottomMenuItem item;

    BottomMenuItemClickListener(BottomMenuDialog dialog, OnMenuItemSelectedListener listener, BottomMenuItem item) {
        this.dialog = dialog;
        this.listener = listener;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        listener.onItemSelected(item.getId());
    }
}
