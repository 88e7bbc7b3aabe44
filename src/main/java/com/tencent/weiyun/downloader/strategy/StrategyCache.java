/*
 * Keeps one shared map from cache keys to RetryStrategy.StrategyInfo records and persists it as a
 * Base64 string in the downloader preferences. The constructor loads the saved map before the
 * instance is handed out by getInstance. Callers build keys with buildCacheKey, then get, put or
 * remove records. Each change bumps a counter that save uses to batch writes. The instance methods
 * synchronize on the cache, so the map and the counter share one lock.
 */
package com.tencent.weiyun.downloader.strategy;

import android.os.Parcel;
import android.text.TextUtils;
import android.util.Base64;

import com.tencent.weiyun.downloader.DownloaderConfig;
import com.tencent.weiyun.downloader.module.Logger;
import com.tencent.weiyun.downloader.module.OkNetworkState;
import com.tencent.weiyun.downloader.utils.DownloaderUtils;
import com.tencent.weiyun.downloader.utils.LazySingleton;

import java.util.HashMap;
import java.util.Map;

public class StrategyCache {
    private static LazySingleton<StrategyCache, Void> factory = new StrategyCacheFactory();

    private Map<String, RetryStrategy.StrategyInfo> strategies;

    /**
     * Changes since the last save attempt; save(false) writes nothing until this reaches 5.
     */
    private int changeCount;

    StrategyCache() {
        strategies = new HashMap<>();
        changeCount = 0;
        load();
    }

    public static StrategyCache getInstance() {
        return factory.get(null);
    }

    /**
     * Appends the current network type, and for wifi a known SSID, so one id gets its own record
     * per network. For example, id "abc" on wifi with SSID "home" gives "abc_wifi_home".
     */
    public static String buildCacheKey(String cacheId) {
        String networkType = OkNetworkState.getInstance().getApn();
        StringBuilder sb = new StringBuilder(cacheId).append('_').append(networkType);
        // 对于Wifi网络, 增加一个ssid
        if ("wifi".equals(networkType)) {
            String wifiSsid = OkNetworkState.getInstance().getWifiSsid();
            if (!TextUtils.isEmpty(wifiSsid)) {
                sb.append('_').append(wifiSsid);
            }
        }
        return sb.toString();
    }

    private static boolean isStillValid(int type, long timestamp) {
        // 类型为2的记录仅在30分钟内有效
        return type != 2 || System.currentTimeMillis() - timestamp < 1800000L;
    }

    /**
     * Runs from the constructor and replaces the map with the persisted copy. A missing preference
     * leaves the map empty, and a decode error is only logged.
     */
    private synchronized void load() {
        strategies.clear();
        String raw = DownloaderConfig.getPref("key_best_strategy", null);
        if (raw != null) {
            Parcel parcel = null;
            try {
                parcel = DownloaderUtils.parcelFromBytes(Base64.decode(raw, 0));
                parcel.readMap(strategies, RetryStrategy.StrategyInfo.class.getClassLoader());
            } catch (Throwable cause) {
                Logger.error("StrategyCache", "load failed.", cause);
            } finally {
                if (parcel != null) {
                    parcel.recycle();
                }
            }
        }
    }

    /**
     * Writes the whole map only when changes are pending. With 3 changes, save(false) returns
     * early and save(true) writes; from 5 changes on, either call writes.
     */
    public synchronized void save(boolean force) {
        if (changeCount == 0) {
            return;
        } else if (changeCount < 5 && !force) {
            return;
        }

        Parcel parcel = null;
        try {
            parcel = Parcel.obtain();
            parcel.writeMap(strategies);
            DownloaderConfig.putPref("key_best_strategy", new String(Base64.encode(parcel.marshall(), 0)));

            Logger.verbose("StrategyCache", "save success, force==" + force);
        } catch (Throwable cause) {
            Logger.error("StrategyCache", "save failed, force==" + force, cause);
        } finally {
            if (parcel != null) {
                parcel.recycle();
            }
        }

        // Also reached after a failed write, so the counter restarts at zero either way.
        changeCount = 0;
    }

    public synchronized RetryStrategy.StrategyInfo getStrategy(String cacheKey) {
        // 先获取出来, 然后判断一下时间是否过大, 如果该条记录有效, 则返回
        RetryStrategy.StrategyInfo info = strategies.get(cacheKey);
        // Expired records are dropped here, on read, and counted as a change, so a lookup can make
        // a later save necessary. For type 2, a record stamped 1,800,000 ms ago or more is
        // removed.
        if (info != null && !isStillValid(info.type, info.timestamp)) {
            info = null;
            strategies.remove(cacheKey);
            ++changeCount;
        }
        return info;
    }

    public synchronized int putStrategy(String cacheKey, RetryStrategy.StrategyInfo strategyInfo) {
        strategies.put(cacheKey, strategyInfo);
        return ++changeCount;
    }

    /**
     * Counts as a change even when the key was absent.
     */
    public synchronized int removeStrategy(String cacheKey) {
        strategies.remove(cacheKey);
        return ++changeCount;
    }
}
