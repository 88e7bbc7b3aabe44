/*
 * Looks each child up by id on every call, so the layout with those ids must already be inside
 * this bar before any setter is used.
 */
package com.tencent.weiyungallery.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.weiyungallery.R;

/**
 * Title row of a screen: back button on the left, title in the middle, an icon button on the
 * right. The three children come from the layout (title_btn_back, title_text, title_btn_right).
 */
public class TitleBar extends RelativeLayout {

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitleText(String title) {
        ((TextView) findViewById(R.id.title_text)).setText(title);
    }

    public void setLeftBtnClickListener(View.OnClickListener listener) {
        findViewById(R.id.title_btn_back).setOnClickListener(listener);
    }

    public void setRightButton(int iconRes, View.OnClickListener listener) {
        TextView button = (TextView) findViewById(R.id.title_btn_right);
        // The icon goes at the start (left) of the button's text; an iconRes of 0 sets no
        // drawable.
        button.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        button.setOnClickListener(listener);
        // Made visible here, so the right button shows once a caller sets it up.
        button.setVisibility(View.VISIBLE);
    }
}
