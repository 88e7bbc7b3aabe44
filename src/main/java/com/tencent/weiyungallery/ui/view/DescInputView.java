/*
 * Wraps CommentInputView's input calls: show opens the input, and hide closes it and then sets the
 * view GONE so it takes no space in the layout.
 */
package com.tencent.weiyungallery.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Input box for an album description: the comment input with show/hide that also set its
 * visibility.
 */
public class DescInputView extends CommentInputView {

    public DescInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        showInput();
    }

    public void hide() {
        hideInput(true);
        setVisibility(View.GONE);
    }
}
