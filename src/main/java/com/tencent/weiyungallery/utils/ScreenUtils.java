/*
 * Reads the display width in pixels from the application's resources, returning -1 when that
 * cannot be done.
 */
package com.tencent.weiyungallery.utils;

import com.tencent.weiyungallery.WeiyunGalleryApplication;

public class ScreenUtils {
    public static int screenWidthPx = -1;

    public static String cachedNameFirst = null;

    public static String cachedNameSecond = null;

    //取不到屏幕宽度时返回 -1
    public static int getScreenWidth() {
        int width = -1;
        try {
            // Any exception while reading the width is swallowed, leaving the -1 result.
            width = WeiyunGalleryApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
        } catch (Exception ex) {
        }
        return width;
    }

}
