/*
 * Reads the active network from ConnectivityManager and reduces it to connected or not, Wi-Fi or
 * not, and a rough mobile generation; getBssid asks WifiManager instead. Each query takes a
 * Context and keeps no state.
 */
package com.tencent.weiyun.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * State of the device's active network.
 */
public final class NetworkUtils {

    /**
     * The kind of the active network; the ordinal is what the SDK reports.
     */
    public enum NetworkType {
        /**
         * Keep the constants in this order, since the ordinal is the reported value: NONE is 0 and
         * WIFI is 1.
         */
        NONE("none"), WIFI("wifi"), MOBILE_2G("2g"), MOBILE_3G("3g"), MOBILE_4G("4g");

        private final String name;

        NetworkType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    private NetworkUtils() {
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        return getNetworkType(context) == NetworkType.WIFI;
    }

    /**
     * Null when not on Wi-Fi or not known.
     */
    public static String getBssid(Context context) {
        // Looked up through the application context; a missing service or missing connection info
        // gives null.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        return info == null ? null : info.getBSSID();
    }

    public static NetworkType getNetworkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null || !info.isConnected()) {
            return NetworkType.NONE;
        }
        // Any connected type that is not mobile, such as Ethernet, counts as WIFI, so
        // isWifiConnected is true for it as well.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetworkType.WIFI;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetworkType.MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkType.MOBILE_4G;
            default:
                // Every subtype not listed above, including unknown ones, is reported as 3G.
                return NetworkType.MOBILE_3G;
        }
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
