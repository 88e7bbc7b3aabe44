package com.tencent.weiyungallery.modules.share;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.ui.view.GridMenuItemView;

/**
 * 分享条目视图
 */
class ShareDialog$QzoneItemView extends LinearLayout implements GridMenuItemView {

    private ImageView icon;
    private TextView title;

    public ShareDialog$QzoneItemView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        this.setOrientation(LinearLayout.VERTICAL);
        // Inflating with this as the root attaches the layout to this view, so the lookups below
        // search it.
        View contentView = inflate(getContext(), R.layout.share_grid_menu_item, this);
        icon = (ImageView) contentView.findViewById(R.id.icon);
        title = (TextView) contentView.findViewById(R.id.title);
    }

    @Override
    public View asView() {
        // The view itself is the grid cell, so no wrapper is created.
        return this;
    }

    @Override
    public void setIcon(Drawable icon) {
        this.icon.setImageDrawable(icon);
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title.setText(title);
    }
}
