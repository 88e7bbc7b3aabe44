/*
 * Click listener that keeps a reference to a Switch view; its onClick does nothing.
 */
package com.tencent.weiyungallery.ui.widget;

import android.view.View;

class SwitchClickListener implements View.OnClickListener {

    final Switch switchView;

    SwitchClickListener(final Switch switchView) {
        this.switchView = switchView;
    }

    @Override
    public void onClick(View v) {

    }
}
