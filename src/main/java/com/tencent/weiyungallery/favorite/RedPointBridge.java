/*
 * Static helpers: one copies the stored favorite photo ids into a new list, returning null when
 * none are stored; the other posts a RedPointTrigger event to the event center.
 */
package com.tencent.weiyungallery.favorite;

import com.tencent.weiyungallery.utils.PrefsUtils;

import java.util.ArrayList;

import vapor.event.EventCenter;

public class RedPointBridge {

    public static ArrayList<String> getCachedIds() {
        ArrayList<String> ids = null;

        if (PrefsUtils.getFavoritePhotos() != null && !PrefsUtils.getFavoritePhotos().isEmpty()) {
            ids = new ArrayList<String>(PrefsUtils.getFavoritePhotos());
        }

        return ids;
    }

    public static void registerRefreshListener() {
        EventCenter.getInstance().postNormal(new RedPointTrigger());
    }

}
