/*
 * Answers network questions for the downloader from one shared instance, reading
 * ConnectivityManager and WifiManager afresh on every call. init must run first to store the
 * context; until then every query reports no connection.
 */
package com.tencent.weiyun.downloader.module;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.tencent.weiyun.downloader.utils.LazySingleton;
import com.tencent.weiyun.downloader.utils.SystemPropertyReader;

/**
 * The device's current network, read from the system on each call.
 */
public class OkNetworkState {
    private static final LazySingleton<OkNetworkState, Void> FACTORY = new OkNetworkStateSingleton();

    /**
     * Volatile so that a context set by init on one thread is seen by queries on other threads.
     */
    private volatile Context context;

    public static OkNetworkState getInstance() {
        return FACTORY.get(null);
    }

    public void init(Context context) {
        // Keeping the application context means the stored reference does not hold an Activity
        // alive.
        this.context = context.getApplicationContext();
    }

    /**
     * Null when init has not run, when the service is missing or when no network is active;
     * callers treat all three cases as offline.
     */
    private NetworkInfo activeNetwork() {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public boolean isAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    /** ConnectivityManager's type of the connected network, -1 without one. */
    public int getNetworkType() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    /** "wifi", the access point name of a mobile network, or "none". */
    public String getApn() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // A mobile network's extra info holds its access point name; without one the result falls
        // back to "mobile".
        return TextUtils.isEmpty(info.getExtraInfo()) ? "mobile" : info.getExtraInfo().toLowerCase();
    }

    public String getWifiSsid() {
        // Checking the type first means WifiManager is never asked while on mobile data or
        // offline.
        if (context == null || getNetworkType() != ConnectivityManager.TYPE_WIFI) {
            return null;
        }
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager == null ? null : manager.getConnectionInfo();
        return info == null ? null : info.getSSID();
    }

    /** The first DNS server of the system, null when unknown. */
    public String getDns() {
        return SystemPropertyReader.getProperty("net.dns1", null);
    }
}
