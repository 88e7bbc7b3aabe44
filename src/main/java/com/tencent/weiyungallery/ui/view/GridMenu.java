/*
 * Subclasses supply the content view, the grid inside it and a new cell view for each item.
 * addMenuItem builds one cell per item in that grid and sends its click to the listener. onCreate
 * installs the content and pins the window to the bottom of the screen at full width and content
 * height.
 */
package com.tencent.weiyungallery.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.tencent.weiyungallery.R;

/**
 * Dialog at the bottom of the screen showing its items as icon cells in a grid. A tapped item goes to
 * the listener, and the menu closes unless the listener returns true.
 */
public abstract class GridMenu extends Dialog {

    private OnMenuItemSelectedListener listener;

    public GridMenu(Context context) {
        super(context, R.style.DialogStyle);
    }

    /**
     * Must contain the layout returned by getGridLayout, because items are added there and nowhere
     * else.
     */
    protected abstract ViewGroup getContentView();

    protected abstract CustomGridLayout getGridLayout();

    /**
     * Called once per addMenuItem; each call must return a new view, because each one is added to
     * the grid as a child.
     */
    protected abstract GridMenuItemView createItemView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentView());
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setOnMenuItemSelectedListener(OnMenuItemSelectedListener listener) {
        this.listener = listener;
    }

    public void addMenuItem(final int id, CharSequence title, int iconId) {
        GridMenuItemView item = createItemView();
        item.setTitle(title);
        item.setIcon(getContext().getResources().getDrawable(iconId));
        // The cell view carries the item id, so it can be found by that id in the grid.
        item.asView().setId(id);
        item.asView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null || !listener.onMenuItemSelected(GridMenu.this, id)) {
                    dismiss();
                }
            }
        });
        getGridLayout().addView(item.asView());
    }
}
