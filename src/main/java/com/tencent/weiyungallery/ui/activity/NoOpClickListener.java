/*
 * Click handler that keeps a main frame activity reference and does nothing when clicked; the view
 * argument is ignored.
 */
package com.tencent.weiyungallery.ui.activity;

import android.view.View;

public class NoOpClickListener implements View.OnClickListener {
    final MainFrameActivity activity;
    public NoOpClickListener(MainFrameActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
    }
}
