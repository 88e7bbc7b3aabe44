/*
 * Fade-out listener that sets the scroller container to GONE once the fade finishes.
 */
package com.tencent.weiyungallery.ui.widget.scrollbar;

import android.view.View;
import android.view.animation.Animation;

class ContainerHideListener implements Animation.AnimationListener{
    final FastScrollerPanel panel;
    ContainerHideListener(FastScrollerPanel panel){
        this.panel = panel;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Checked at the end rather than the start: if the panel was shown again while fading out,
        // the container stays visible.
        if(panel.status == FastScrollerPanel.STATUS_HIDE) {
            panel.scrollContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
