package com.tencent.weiyungallery.ui.widget;

import android.content.Context;
import android.view.View;

import com.tencent.weiyungallery.WeiyunGalleryApplication;

/**
 * Collects toast settings. CustomToast reads the package-private fields directly.
 */
public class ToastBuilder {
    String text = "";
    /**
     * useHtml and iconSize have no setters and are not read by CustomToast, so they stay at their
     * defaults.
     */
    private boolean useHtml = false;
    int iconRes = 0; // can be zero
    private float iconSize = -2; // wrap_content
    View customView = null; // if not null, the icon, text and
    // useHtml will be ignored
    boolean atTop = false; // if atTop is true, it will ignore position
    // of "showAt(...)"
    private Context context;

    public static ToastBuilder create() {
        return new ToastBuilder();
    }

    ToastBuilder() {
        context = WeiyunGalleryApplication.getInstance();
    }

    public ToastBuilder setAtTop(boolean atTop) {
        this.atTop = atTop;
        return this;
    }

    public ToastBuilder setText(int resId) {
        // Throws ClassCastException for styled string resources, the same as
        // CustomToast.setTextRes.
        this.text = (String) context.getText(resId);
        return this;
    }

    public ToastBuilder setIconRes(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public CustomToast build() {
        return new CustomToast(this);
    }
}
