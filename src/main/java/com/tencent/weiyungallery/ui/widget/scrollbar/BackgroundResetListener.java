/*
 * Animation listener that, when the animation it is attached to finishes, clears the panel's
 * background to transparent; start and repeat events are ignored.
 */
package com.tencent.weiyungallery.ui.widget.scrollbar;

import android.graphics.Color;
import android.view.animation.Animation;

class BackgroundResetListener implements Animation.AnimationListener{
    final FastScrollerPanel panel;
    BackgroundResetListener(FastScrollerPanel panel){
        this.panel = panel;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        panel.setBackgroundColor(Color.TRANSPARENT);

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
