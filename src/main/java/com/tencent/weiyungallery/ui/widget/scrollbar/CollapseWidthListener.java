/*
 * Per-frame listener for the panel's collapse animation: it takes each integer value the animator
 * produces and writes it as the scroll panel's layout width, so the panel narrows step by step.
 */
package com.tencent.weiyungallery.ui.widget.scrollbar;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

class CollapseWidthListener implements ValueAnimator.AnimatorUpdateListener {
    final FastScrollerPanel panel;
    CollapseWidthListener(FastScrollerPanel panel){
        this.panel = panel;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {

        Integer value = (Integer)valueAnimator.getAnimatedValue();
        ViewGroup.LayoutParams params = this.panel.scrollPanel.getLayoutParams();
        params.width = (int) value;
        // Setting the params again is what requests the relayout at the new width.
        this.panel.scrollPanel.setLayoutParams(params);
    }
}
