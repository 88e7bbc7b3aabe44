/*
 * Update listener for slideIn. On each frame it stores the animated left edge in the layout and
 * marks the layout animating and shown. It then requests a layout so the button and content move,
 * and fades the button in.
 */
package com.tencent.weiyungallery.modules.invite.ui;

import android.animation.ValueAnimator;
import android.widget.LinearLayout;

/**
 * 显示删除图标的属性动画
 */
class ShowAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    final AnimateDeleteLayout layout;
    final int fromValue;
    final int toValue;

    ShowAnimatorListener(AnimateDeleteLayout animateDeleteLayout, int from, int to) {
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
        //透明度随位置逐渐增大
        int alpha = (animatedLeft - fromValue) * 0xE1 / (toValue - fromValue);
        layout.deleteButton.setImageAlpha(alpha);
        layout.shown = true;
    }
}
