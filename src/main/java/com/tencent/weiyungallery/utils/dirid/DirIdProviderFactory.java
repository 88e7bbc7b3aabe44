/*
 * Picks a DirIdProvider from Build.DISPLAY. A lowercased display id containing "flyme" gets the
 * DCIM provider, one containing "jdq" gets DCIM/100MEDIA, and any other gets DCIM/Camera.
 */
package com.tencent.weiyungallery.utils.dirid;

import android.os.Build;
import android.text.TextUtils;

public class DirIdProviderFactory {
    private final static String TAG = DirIdProviderFactory.class.getName();

    public static DirIdProvider create() {
        // The Flyme check runs first, so a display id containing both markers yields the DCIM
        // provider.
        if (isFlymeDevice()) {
            return new DcimDirIdProvider();
        }

        if (isJdqDevice()) {
            return new JdqDirIdProvider();
        }
        return new CameraDirIdProvider();
    }

    private static boolean isFlymeDevice() {
        String str = Build.DISPLAY.toLowerCase();
        return !TextUtils.isEmpty(str) && str.contains("flyme");
    }

    /**
     * Whether the build display id contains "jdq".
     */
    private static boolean isJdqDevice() {
        String str = Build.DISPLAY.toLowerCase();
        return !TextUtils.isEmpty(str) && str.contains("jdq");
    }

}
