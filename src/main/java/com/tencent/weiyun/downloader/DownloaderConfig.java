/*
 * Keeps the application context in static state and wraps the private "ok_downloader.pref.main"
 * preferences. init must run before any preference call, because the preference methods read the
 * stored context and do not check it for null.
 */
package com.tencent.weiyun.downloader;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.weiyun.downloader.module.OkNetworkState;

/**
 * 管理下载需要用到的参数信息
 */
public class DownloaderConfig {
    private static Context context;

    public static void init(Context appContext) {
        context = appContext;
        OkNetworkState.getInstance().init(appContext);
    }

    public static Context getContext() {
        return context;
    }

    public static SharedPreferences getPreferences() {
        return context.getSharedPreferences("ok_downloader.pref.main", Context.MODE_PRIVATE);
    }

    public static void putPref(String key, String value) {
        // commit() writes the value to disk before returning, so a following getPref sees it.
        getPreferences().edit().putString(key, value).commit();
    }

    public static String getPref(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }
}
