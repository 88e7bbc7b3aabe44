/*
 * When the menu's cancel view is clicked, dismisses the BottomMenuDialog's Dialog through its
 * package-visible dialog field.
 */
package com.tencent.weiyungallery.ui.dialog;

import android.view.View;

class DialogCancelClickListener implements View.OnClickListener {
    final BottomMenuDialog dialog;

    DialogCancelClickListener(BottomMenuDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dialog.dismiss();
    }
}
