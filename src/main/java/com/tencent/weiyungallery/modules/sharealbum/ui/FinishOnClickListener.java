/*
 * A click listener that can be set on any view to close the activity passed to it.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

import android.app.Activity;
import android.view.View;

/**
 * Closes the given screen on any click.
 */
class FinishOnClickListener implements View.OnClickListener {
    final Activity activity;

    FinishOnClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
