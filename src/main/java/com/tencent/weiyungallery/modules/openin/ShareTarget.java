/*
 * Abstract base for one entry in the share-to-app list. It holds a single final value of any type,
 * and subclasses supply how to launch it and the icon, title, info and slogan that
 * ShareToAppAdapter displays.
 */
package com.tencent.weiyungallery.modules.openin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

abstract class ShareTarget<T> {

    private final T value;

    public ShareTarget(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    public abstract void launch(Activity activity, Intent intent, String type);

    public abstract Drawable loadIcon(Context context);

    public abstract CharSequence loadTitle(Context context);

    public abstract CharSequence loadInfo(Context context);

    public abstract CharSequence loadSlogan(Context context);

    /**
     * hasInfo and hasSlogan decide whether the adapter makes the extra text lines visible.
     */
    public abstract boolean hasInfo();

    public abstract boolean hasSlogan(Context context);
}
