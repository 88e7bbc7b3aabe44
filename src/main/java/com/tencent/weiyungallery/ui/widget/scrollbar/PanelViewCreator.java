package com.tencent.weiyungallery.ui.widget.scrollbar;

import android.content.Context;
import android.view.View;

/**
 * Builds the floating panel and refreshes its content from a fraction in the range 0..1.
 */
public interface PanelViewCreator {

    View createPanelView(Context context);

    /**
     * Updates the panel views for the given scroll position.
     *
     * @param fraction Scroll position.
     */
    void onScrollPositionChanged(float fraction);
}
