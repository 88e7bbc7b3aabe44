/*
 * Decides whether the Activity behind an object is still usable by unwrapping References,
 * Activities, support Fragments and Views down to an Activity and checking isFinishing. Null or a
 * cleared reference gives false, and any other type throws.
 */
package com.tencent.weiyungallery.utils;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import java.lang.ref.Reference;

public class ActivityUtils {
    /**
     * A Reference is unwrapped recursively, so a WeakReference to a Fragment resolves through the
     * Fragment branch, and a cleared one yields false. A Fragment that is not attached (null
     * activity) also gives false.
     */
    public static boolean isActivityAlive(Object object) {
        boolean result = false;
        if (object == null) {
            result = false;
        } else if (object instanceof Reference) {
            result = isActivityAlive(((Reference) object).get());
        } else if (object instanceof Activity) {
            result = !((Activity) object).isFinishing();
        } else if (object instanceof Fragment) {
            Activity activity = ((Fragment) object).getActivity();
            result = !(activity == null || activity.isFinishing());
        } else if (object instanceof View) {
            // A View whose context is not itself an Activity, such as the application context or a
            // wrapper around an Activity, throws instead of returning false.
            Context context = ((View) object).getContext();
            if (context instanceof Activity) {
                result = isActivityAlive(context);
            } else {
                throw new RuntimeException("no a instance related to Activity: " + object.getClass());
            }
        } else {
            throw new RuntimeException("no a instance related to Activity: " + object.getClass());
        }
        return result;
    }
}
