/*
 * Converts the thumbnail specs to pixel sizes and reads the screen size from a context's display
 * metrics. The fixed specs double from 128 up to 2048. Only SCREEN depends on the device, and it
 * gets the device through the account manager's context.
 */
package com.tencent.weiyun.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.tencent.weiyun.AccountManager;

/**
 * Screen size and the pixel sizes of the thumbnail specs.
 */
public final class UIHelper {

    /**
     * Sizes of a cloud thumbnail; SCREEN is the longer side of the screen.
     */
    public enum ThumbnailSpec {
        SMALL, MIDDLE, LARGE, XLARGE, XXLARGE, SCREEN
    }

    private UIHelper() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Longest side in pixels that a thumbnail of this spec has.
     */
    public static int getSpecSize(ThumbnailSpec spec) {
        switch (spec) {
            case SMALL:
                return 128;
            case MIDDLE:
                return 256;
            case LARGE:
                return 512;
            case XLARGE:
                return 1024;
            case XXLARGE:
                return 2048;
            default:
                // Only SCREEN reaches this branch, because the other five constants each have a
                // case. On a 1080 by 1920 screen it returns 1920. AccountManager must already hold
                // a context, since its resources are read here.
                DisplayMetrics metrics = AccountManager.getInstance().getContext().getResources().getDisplayMetrics();
                return Math.max(metrics.widthPixels, metrics.heightPixels);
        }
    }
}
