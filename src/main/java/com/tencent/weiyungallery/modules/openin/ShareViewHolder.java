/*
 * Caches the four child views of one share-list row, so a recycled row can be refilled without
 * searching its view tree again.
 */
package com.tencent.weiyungallery.modules.openin;

import android.widget.ImageView;
import android.widget.TextView;

class ShareViewHolder {
    public ImageView icon;
    public TextView name;
    public TextView info;
    public TextView slogan;
}
