/*
 * Click handler that forwards every click to the stored main frame activity's openFeedback method,
 * whichever view was clicked.
 */
package com.tencent.weiyungallery.ui.activity;

import android.view.View;

class MainFrameClickListener implements View.OnClickListener{
    final MainFrameActivity activity;

    MainFrameClickListener(MainFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openFeedback();
    }
}
