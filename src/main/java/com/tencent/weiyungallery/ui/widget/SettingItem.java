/*
 * The constructor builds the whole row in code from two XML attributes. It adds a weighted title,
 * a state text and a Switch, from left to right in that order.
 */
package com.tencent.weiyungallery.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

/**
 * One row of a settings list: a title (android:text), a state text and, when android:checkable is
 * set, a switch that carries the row's id.
 */
public class SettingItem extends LinearLayout {

    public CompoundButton switchButton;
    private TextView stateView;

    public SettingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        // The indices 0 and 1 read below follow the order of this array, so reorder both together.
        TypedArray a = context.obtainStyledAttributes(attrs,
                new int[]{android.R.attr.text, android.R.attr.checkable});
        TextView titleView = new TextView(context);
        titleView.setText(a.getText(0));
        // Width 0 with weight 1 lets the title fill whatever width the state text and switch
        // leave.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        stateView = new TextView(context);
        addView(stateView);
        switchButton = new Switch(context);
        // getId returns the id the View constructor already read from XML, so the switch gets the
        // row's id.
        switchButton.setId(getId());
        switchButton.setVisibility(a.getBoolean(1, false) ? VISIBLE : GONE);
        addView(switchButton);
        a.recycle();
    }

    public void setStateText(CharSequence text) {
        stateView.setText(text);
    }
}
