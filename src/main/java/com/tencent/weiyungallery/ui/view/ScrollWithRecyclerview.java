/*
 * A RecyclerView that sends hover events through its touch-interception logic and otherwise
 * handles touches as a plain RecyclerView. It also keeps a ScrollView reference set through
 * setmScrollView.
 */
package com.tencent.weiyungallery.ui.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ScrollWithRecyclerview extends RecyclerView {
    private ScrollView scrollView;

    public ScrollWithRecyclerview(Context context) {
        super(context);
    }

    public ScrollWithRecyclerview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollWithRecyclerview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * The result of onInterceptTouchEvent decides whether a hover event is intercepted.
     */
    @Override
    public boolean onInterceptHoverEvent(MotionEvent event) {
        return onInterceptTouchEvent(event);
    }

    public void setmScrollView(ScrollView mScrollView) {
        this.scrollView = mScrollView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }
}
