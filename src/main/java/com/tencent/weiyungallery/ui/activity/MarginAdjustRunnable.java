/*
 * Reads the current widths of the title bar's four buttons from a BaseFragmentActivity and sets
 * the title container's margins.
 */
package com.tencent.weiyungallery.ui.activity;

import android.view.View;
import android.view.ViewGroup;

/**
 * Posted after the title bar changes: gives the title the same margin on both sides, as wide as
 * the wider of the visible left and right buttons, so it stays centred.
 */
class MarginAdjustRunnable implements Runnable {
    final BaseFragmentActivity activity;

    MarginAdjustRunnable(BaseFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // For example, a visible 120-pixel back button, a hidden setting button and a visible
        // 200-pixel right button give left 120, right 200 and margins of 200 on both sides.
        int left = Math.max(widthOf(activity.backButton), widthOf(activity.settingButton));
        int right = Math.max(widthOf(activity.rightButton), widthOf(activity.moreButton));
        int margin = Math.max(left, right);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) activity.titleTextContainer.getLayoutParams();
        // Layout params are reset only on a change, so repeat runs cause no extra layout.
        if (params.leftMargin != margin || params.rightMargin != margin) {
            params.leftMargin = margin;
            params.rightMargin = margin;
            activity.titleTextContainer.setLayoutParams(params);
        }
    }

    private static int widthOf(View view) {
        // A hidden or gone button takes no room.
        return view.getVisibility() == View.VISIBLE ? view.getWidth() : 0;
    }
}
