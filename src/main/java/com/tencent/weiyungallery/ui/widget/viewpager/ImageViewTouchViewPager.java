/*
 * Extends ViewPager so that, from construction on, it carries its own PagerPageChangeListener,
 * which forwards page selections to an optional OnPageSelectedListener and resets image zoom when
 * a swipe settles on a different page. The two package-visible fields are the state this class
 * shares with that listener: the listener reads and rewrites lastPage and calls through
 * pageSelectedListener.
 */
package com.tencent.weiyungallery.ui.widget.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.weiyungallery.ui.widget.imageviewtouch.ImageViewTouch;

public class ImageViewTouchViewPager
        extends ViewPager
{
    /**
     * Page whose image zoom was last reset; starts as the current item and is updated by
     * PagerPageChangeListener after each settle onto a new page.
     */
    int lastPage;
    OnPageSelectedListener pageSelectedListener;

    public ImageViewTouchViewPager(Context context)
    {
        super(context);
        initPager();
    }

    public ImageViewTouchViewPager(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        initPager();
    }

    public void setOnPageSelectedListener(OnPageSelectedListener onpageselectedlistener)
    {
        pageSelectedListener = onpageselectedlistener;
    }

    /**
     * Returns the view's tag only when it is an ImageViewTouch; a missing tag or a tag of any
     * other type gives null.
     */
    private ImageViewTouch getImageViewFromTag(View view)
    {
        Object obj = view.getTag();

        if ((obj != null) && ((obj instanceof ImageViewTouch)))
            return (ImageViewTouch) obj;
        else
            return null;
    }

    @Override
    protected boolean canScroll(View view, boolean flag, int i, int j, int k)
    {
        getImageViewFromTag(view);

        return super.canScroll(view, flag, i, j, k);
    }

    /**
     * Both constructors end here, so every instance starts with lastPage equal to the initial item
     * and with the listener installed.
     */
    private void initPager()
    {
        lastPage = getCurrentItem();
        // This setter holds a single listener, so a later external call to setOnPageChangeListener
        // replaces this one and turns off both the selection callback and the zoom reset.
        setOnPageChangeListener(new PagerPageChangeListener(this));
    }

}
