/*
 * Reports connectivity through the system ConnectivityManager. isNetworkConnected is true only
 * when an active network exists and reports itself connected.
 */
package com.tencent.weiyungallery.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    private static Context appContext = null;
    private static volatile String cachedValue = null;

    public static boolean isNetworkConnected(Context context) {
        final NetworkInfo networkInfo = getActiveNetworkInfo(context);
        return (networkInfo != null && networkInfo.isConnected());
    }

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        NetworkInfo networkInfo = null;
        try {
            // A null context falls back to appContext. Any exception, including one from that
            // fallback, is logged and yields null, which isNetworkConnected reads as disconnected.
            Context bCtx = (context == null) ? appContext : context;
            ConnectivityManager connectivity = (ConnectivityManager) bCtx.getSystemService(Context.CONNECTIVITY_SERVICE);
            networkInfo = connectivity.getActiveNetworkInfo();
        } catch (Exception e) {
            Logger.logException("NetworkUtils", e);
        }
        return networkInfo;
    }
}
