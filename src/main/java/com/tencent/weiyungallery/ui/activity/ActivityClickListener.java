/*
 * Lets a view's click reach the activity's onBackAction, which decides what back means.
 */
package com.tencent.weiyungallery.ui.activity;

import android.view.View;

/**
 * The title bar's back button: runs the activity's back action.
 */
class ActivityClickListener implements View.OnClickListener {
    final BaseFragmentActivity activity;

    ActivityClickListener(BaseFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackAction();
    }
}
