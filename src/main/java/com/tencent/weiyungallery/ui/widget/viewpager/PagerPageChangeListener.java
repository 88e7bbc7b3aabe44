/*
 * Page-change listener owned by ImageViewTouchViewPager that passes selections on to the pager's
 * external listener. When a scroll settles on a page other than lastPage, it zooms that page's
 * image back to scale 1.0 and records the page in the pager's lastPage field.
 */
package com.tencent.weiyungallery.ui.widget.viewpager;

import android.support.v4.view.ViewPager;

import com.tencent.weiyungallery.ui.widget.imageviewtouch.ImageViewTouch;
import com.tencent.weiyungallery.utils.Logger;

class PagerPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final ImageViewTouchViewPager viewPager;

    PagerPageChangeListener(ImageViewTouchViewPager imageviewtouchviewpager) {
        super();
        viewPager = imageviewtouchviewpager;
    }

    /*页面被选中时通知外部监听器*/
    @Override
    public void onPageSelected(int i) {
        // No external listener is required; with none set, selections are simply ignored here.
        if (viewPager.pageSelectedListener != null)
            viewPager.pageSelectedListener.onPageSelected(i);
    }

    /*滑动状态为 2 且页面已切换时，把新页面的图片缩放复原*/
    @Override
    public void onPageScrollStateChanged(int i) {
        // State 2 is ViewPager's settling state; comparing with lastPage skips the reset when a
        // drag springs back to the same page.
        if (i == 2 && viewPager.lastPage != viewPager.getCurrentItem()) {

            try {
                // The image is looked up by the tag "image#" plus the index, for example "image#3"
                // for page 3, so only views tagged this way are reset; a view with that tag but
                // another type throws ClassCastException, which is logged, and lastPage then stays
                // unchanged.
                ImageViewTouch imageviewtouch =
                        (ImageViewTouch) viewPager.findViewWithTag((new StringBuilder()).append("image#").append(viewPager.getCurrentItem()).toString());
                if (imageviewtouch != null)
                    imageviewtouch.zoomTo(1.0F, 300F);
                viewPager.lastPage = viewPager.getCurrentItem();
            } catch (ClassCastException classcastexception) {
                Logger.logError("ImageViewTouchViewPager", "This view pager should have only ImageViewTouch as a children.", classcastexception);
            }
        }
    }
}
