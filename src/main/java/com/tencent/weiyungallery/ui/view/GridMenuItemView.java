/*
 * A cell supplies its own view and the setters GridMenu uses for the item's icon and title.
 */
package com.tencent.weiyungallery.ui.view;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * One cell of a {@link GridMenu}.
 */
public interface GridMenuItemView {

    View asView();

    void setIcon(Drawable icon);

    void setTitle(CharSequence title);
}
