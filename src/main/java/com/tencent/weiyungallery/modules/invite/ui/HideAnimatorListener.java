/*
 * Update listener for slideOut. On each frame it stores the animated left edge in the layout and
 * marks the layout animating and not shown. It then requests a layout so onLayout moves the button
 * and content, and fades the button image.
 */
package com.tencent.weiyungallery.modules.invite.ui;

import android.animation.ValueAnimator;
import android.widget.LinearLayout;

/**
 * 隐藏删除图标的属性动画
 */
class HideAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    final AnimateDeleteLayout layout;
    final int fromValue;
    final int toValue;

    HideAnimatorListener(AnimateDeleteLayout animateDeleteLayout, int from, int to) {
        super();
        this.layout = animateDeleteLayout;
        this.fromValue = from;
        this.toValue = to;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        final int animatedLeft = (Integer) animation.getAnimatedValue();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.deleteButton.getLayoutParams();
        layout.animatedLeft = animatedLeft;
        layout.animating = true;
        layout.requestLayout();
        //透明度随位置逐渐减小
        int alpha = (int) ((1.0f - (float) (animatedLeft - fromValue) / (toValue - fromValue)) * 225.0f);
        layout.deleteButton.setImageAlpha(alpha);
        layout.shown = false;
    }
}
