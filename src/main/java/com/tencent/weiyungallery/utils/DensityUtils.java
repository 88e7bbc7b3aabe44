/*
 * Converts dp to pixels and measures the display once, caching the size in static fields behind a
 * lock. The cache is kept in landscape terms: screenWidth holds the side that is horizontal in
 * landscape and screenHeight the other side. The two getters then map these to the current
 * orientation, so a rotation after the first measurement still gets the right width and height.
 */
package com.tencent.weiyungallery.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.view.WindowManager;

public class DensityUtils {
    /**
     * -1 means not measured yet; once set, the values are never measured again.
     */
    private static volatile int screenWidth = -1;
    private static volatile int screenHeight = -1;
    private static final Object sizeLock = new Object();

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Adding 0.5 before truncation rounds to the nearest pixel: at density 3.0, 12.3 dp is 36.9,
     * plus 0.5 gives 37.4, so 37.
     */
    public static int dpToPx(Context context, float dp) {
        float density = getDensity(context);
        return (int) (density * dp + 0.5f);
    }

    /**
     * Example: a phone first measured in portrait as 1080x1920 caches screenWidth 1920 and
     * screenHeight 1080, so this returns 1080 in portrait and 1920 in landscape.
     */
    public static int getScreenWidth(Context context) {
        updateScreenSize(context);
        boolean landscape = context.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE;
        return landscape ? screenWidth : screenHeight;
    }

    public static int getScreenHeight(Context context) {
        updateScreenSize(context);
        boolean landscape = context.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE;
        return landscape ? screenHeight : screenWidth;
    }

    //判断屏幕的宽高
    private static void updateScreenSize(Context context) {
        // The lock lets only the first caller measure; later callers see non-negative values and
        // skip the block.
        synchronized (sizeLock) {
            if (screenWidth < 0 || screenHeight < 0) {
                WindowManager wm = (WindowManager) context
                        .getSystemService(Context.WINDOW_SERVICE);
                boolean landscape = context.getResources().getConfiguration().orientation ==
                        Configuration.ORIENTATION_LANDSCAPE;
                // Display.getSize is available from API level 13; older levels read the deprecated
                // getWidth and getHeight instead. Either way the measured values are swapped into
                // landscape terms when the device is in portrait.
                if (Build.VERSION.SDK_INT >= 13) {
                    Point point = new Point();
                    wm.getDefaultDisplay().getSize(point);
                    screenWidth = landscape ? point.x : point.y;
                    screenHeight = landscape ? point.y : point.x;
                } else {
                    int width = wm.getDefaultDisplay().getWidth();
                    int height = wm.getDefaultDisplay().getHeight();
                    screenWidth = landscape ? width : height;
                    screenHeight = landscape ? height : width;
                }
                Logger.logDebug("UIHelper", "Get ScreenSize(lw=" + screenWidth + ", lh=" + screenHeight
                        + ")");
            }
        }
    }
}
