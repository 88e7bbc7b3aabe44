/*
 * Keeps the listeners for each status type and stores server choices and the per-user transfer
 * mode in the private "weiyun_status" preferences. Setters write the preference and, when notify
 * is true, pass the new value to setStatus, which calls that type's listeners directly.
 * Preferences are reached through AccountManager's context, so init must have run before any
 * preference getter or setter. addListener and setStatus need only the singleton.
 */
package com.tencent.weiyun;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's shared states and the listeners for each status type (see StatusListener). Server
 * choices and the transfer mode are kept in preferences; the transfer mode per user.
 */
public final class WeiyunLiteStatus {

    private static final WeiyunLiteStatus INSTANCE = new WeiyunLiteStatus();

    /**
     * Guarded by synchronizing on itself, because SparseArray does no locking of its own.
     */
    private final SparseArray<List<StatusListener>> listeners = new SparseArray<List<StatusListener>>();

    private WeiyunLiteStatus() {
    }

    public static WeiyunLiteStatus getInstance() {
        return INSTANCE;
    }

    public void addListener(int type, StatusListener listener) {
        synchronized (listeners) {
            List<StatusListener> list = listeners.get(type);
            if (list == null) {
                // Copy-on-write, so setStatus can walk the list outside the lock while others add
                // to it; a listener added mid-dispatch misses that change. Duplicates are kept, so
                // adding a listener twice calls it twice.
                list = new CopyOnWriteArrayList<StatusListener>();
                listeners.put(type, list);
            }
            list.add(listener);
        }
    }

    /**
     * Tells the listeners of this type, on the calling thread.
     */
    public void setStatus(int type, int errorCode, int value) {
        List<StatusListener> list;
        synchronized (listeners) {
            list = listeners.get(type);
        }
        // A type with no listeners is simply ignored.
        if (list != null) {
            for (StatusListener listener : list) {
                listener.onStatusChanged(type, errorCode, value);
            }
        }
    }

    /**
     * 1 is the default server; 2 to 4 are the other environments.
     */
    public int getWnsServerType() {
        return prefs().getInt("wns_server_type", 1);
    }

    public void setWnsServerType(int type, boolean notify) {
        // apply writes to disk in the background, but a getter in this process sees the new value
        // at once, before listeners are told.
        prefs().edit().putInt("wns_server_type", type).apply();
        if (notify) {
            setStatus(1, 0, type);
        }
    }

    public int getUploadServerType() {
        return prefs().getInt("upload_server_type", 0);
    }

    public void setUploadServerType(int type, boolean notify) {
        prefs().edit().putInt("upload_server_type", type).apply();
        if (notify) {
            setStatus(2, 0, type);
        }
    }

    /**
     * Transfer mode 0 allows transfers on Wi-Fi only; 1, the default, on any network.
     */
    public boolean isWifiOnly() {
        String uid = AccountManager.getInstance().getLoginManager().getUid();
        // The key holds the current login's uid: uid "1001" reads "transfer_mode_1001", and a null
        // uid reads "transfer_mode_null". Any mode other than 0 counts as not Wi-Fi only.
        return prefs().getInt("transfer_mode_" + uid, 1) == 0;
    }

    /**
     * Writes for the uid given, which need not be the logged-in user; isWifiOnly reads only the
     * current login's key.
     */
    public void setTransferMode(int mode, boolean notify, String uid) {
        prefs().edit().putInt("transfer_mode_" + uid, mode).apply();
        if (notify) {
            setStatus(3, 0, mode);
        }
    }

    public void setForeground(boolean foreground) {
        // Foreground maps to 1 and background to 0; nothing is stored, so the last value isn't
        // remembered.
        setStatus(6, 0, foreground ? 1 : 0);
    }

    private SharedPreferences prefs() {
        return AccountManager.getInstance().getContext().getSharedPreferences("weiyun_status", Context.MODE_PRIVATE);
    }
}
