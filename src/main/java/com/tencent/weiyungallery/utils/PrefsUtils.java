/*
 * Reads and writes app settings in the application's shared preferences. The tab id and last-check
 * values use keys prefixed with the application's guid, so each guid keeps its own values. The
 * favorite-photo set is stored under one unprefixed key. Every write uses commit, which saves
 * synchronously.
 */
package com.tencent.weiyungallery.utils;

import android.content.SharedPreferences;

import com.tencent.weiyungallery.WeiyunGalleryApplication;

import java.util.HashSet;
import java.util.Set;

public class PrefsUtils {
    private static final String KEY_FEEDS_LAST_CHECK = "key_feeds_last_check";
    private static final String KEY_MSG_LAST_CHECK = "key_msg_last_check";
    private static final String KEY_MAIN_TAB_ID = "key_main_tab_id";

    /**
     * Plain concatenation: guid "g1" and "key_main_tab_id" give "g1key_main_tab_id". A null guid
     * becomes the prefix "null".
     */
    public static String getPrefixedKey(String orginkey) {
        return WeiyunGalleryApplication.getInstance().getGuid() + orginkey;
    }

    public static int getMainTabId(int defaultId) {
        return WeiyunGalleryApplication.getInstance().getPreferences().getInt(getPrefixedKey(KEY_MAIN_TAB_ID), defaultId);
    }

    private static final String FAVORITE_PHOTO = "favorite_photo";

    public static void addFavoritePhoto(String remotePath) {
        SharedPreferences prefs = WeiyunGalleryApplication.getInstance().getPreferences();
        // The set returned by getStringSet must not be modified, so a copy is edited and written
        // back. Adding a path that is already present skips the write.
        Set<String> favoritePhotos = new HashSet<String>(getFavoritePhotos());
        if (!favoritePhotos.contains(remotePath)) {
            favoritePhotos.add(remotePath);
            prefs.edit().putStringSet(FAVORITE_PHOTO, favoritePhotos).commit();
        }
    }

    public static Set<String> getFavoritePhotos() {
        SharedPreferences prefs = WeiyunGalleryApplication.getInstance().getPreferences();
        return prefs.getStringSet(FAVORITE_PHOTO, new HashSet<String>());
    }

    public static void removeFavoritePhoto(String remotePath) {
        SharedPreferences prefs = WeiyunGalleryApplication.getInstance().getPreferences();
        Set<String> favoritePhotos = new HashSet<String>(getFavoritePhotos());
        // Unlike addFavoritePhoto, this writes even when the path was not in the set.
        favoritePhotos.remove(remotePath);
        prefs.edit().putStringSet(FAVORITE_PHOTO, favoritePhotos).commit();
    }

    public static boolean isFavoritePhoto(String remotePath) {
        return getFavoritePhotos().contains(remotePath);
    }

    public static void setFeedsLastCheck(long time) {
        WeiyunGalleryApplication.getInstance().getPreferences().edit().putLong(getPrefixedKey(KEY_FEEDS_LAST_CHECK), time).commit();
    }

    public static long getFeedsLastCheck() {
        // -1 means no check time has been stored under the current guid.
        return WeiyunGalleryApplication.getInstance().getPreferences().getLong(getPrefixedKey(KEY_FEEDS_LAST_CHECK), -1);
    }

    public static void setMsgLastCheck(String time) {
        WeiyunGalleryApplication.getInstance().getPreferences().edit().putString(getPrefixedKey(KEY_MSG_LAST_CHECK), time).commit();
    }

    public static String getMsgLastCheck() {
        return WeiyunGalleryApplication.getInstance().getPreferences().getString(getPrefixedKey(KEY_MSG_LAST_CHECK), "");
    }
}
