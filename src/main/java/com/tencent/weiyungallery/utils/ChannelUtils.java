/*
 * Reads the app's version name and code, its debuggable flag and a channel id from the package
 * manager once, on the first call to any getter, and caches them in static fields. The channel id
 * comes from a CHANNEL meta-data entry in the manifest. Known strings map to fixed negative ids,
 * and any other string maps to -1. When there is no string value, a numeric entry is read as an
 * int. The is...Channel and isInternalBuild checks call getChannelId, so they trigger the same
 * lazy load.
 */
package com.tencent.weiyungallery.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.weiyungallery.WeiyunGalleryApplication;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ChannelUtils {
    private static boolean debuggable = false;
    /**
     * 0 until loaded. It stays 0 when the manifest has no meta-data bundle or no CHANNEL entry.
     */
    private static int channelId = 0;
    private static String versionName = null;
    private static int versionCode = 0;

    /**
     * Guards the one-time load. compareAndSet lets one caller run the body of initialize, and
     * later calls skip it even if that load found nothing or hit exceptions.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    private static void initialize() {
        if (initialized.compareAndSet(false, true)) {
            Context context = WeiyunGalleryApplication.getInstance();

            try {
                // Failures here are swallowed, which leaves versionName null and versionCode 0.
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                if (pInfo != null) {
                    versionName = pInfo.versionName;
                    versionCode = pInfo.versionCode;
                }
            } catch (Throwable e) {
            }

            ApplicationInfo applicationInfo = context.getApplicationInfo();
            debuggable = applicationInfo == null ? false : (applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

            // The ApplicationInfo from the context may carry no meta-data bundle, so it is fetched
            // again with GET_META_DATA. If that fetch throws, the earlier object, possibly null,
            // is kept.
            if (applicationInfo == null || applicationInfo.metaData == null) {
                try {
                    applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
                } catch (Throwable e) {
                    // ignore
                }
            }

            if (applicationInfo != null && applicationInfo.metaData != null) {
                // Records whether a string value decided the id. When it did not, the numeric path
                // below runs.
                boolean isHandle = false;
                try {
                    // Bundle.getString returns null when the entry is missing or is not a string.
                    // For example, a manifest value of 5 is stored as an int, so that case falls
                    // through to getInt.
                    String obj = applicationInfo.metaData.getString("CHANNEL");
                    if ("RDM".equals(obj)) {
                        channelId = -3;
                        isHandle = true;
                    } else if ("LOCAL".equals(obj)) {
                        channelId = -2;
                        isHandle = true;
                    } else if ("EXP".equals(obj)) {
                        channelId = -4;
                        isHandle = true;
                    } else if (obj != null) {
                        channelId = -1;
                        isHandle = true;
                    } else {
                        isHandle = false;
                    }
                } catch (Throwable e) {
                    isHandle = false;
                }

                // a numeric channel is read as an int when no string value was found
                if (!isHandle) {
                    try {
                        // Bundle.getInt returns 0 for a missing key, so an absent CHANNEL leaves
                        // channelId at 0.
                        channelId = applicationInfo.metaData.getInt("CHANNEL");
                    } catch (Throwable e) {
                        // ignore
                    }
                }
            }

            // Builds the id-to-name table as the last step of the one-time load.
            initChannelNames();
        }
    }

    public static String getVersionName() {
        // Each getter checks the flag first. initialize re-checks it with compareAndSet, so two
        // racing first calls still run the load body once.
        if (!initialized.get()) {
            initialize();
        }
        return versionName;
    }

    public static int getVersionCode() {
        if (!initialized.get()) {
            initialize();
        }
        return versionCode;
    }

    public static int getChannelId() {
        if (!initialized.get()) {
            initialize();
        }
        return channelId;
    }

    public static boolean isDebuggable() {
        if (!initialized.get()) {
            initialize();
        }
        return debuggable;
    }

    public static boolean isRdmChannel() {
        return getChannelId() == -3;
    }
    
    public static boolean isLocalChannel() {
        return getChannelId() == -2;
    }

    public static boolean isExpChannel() {
        return getChannelId() == -4;
    }

    /**
     * True for a debuggable build or for the RDM or EXP channel. The LOCAL channel (-2) alone does
     * not count, so a non-debuggable build with CHANNEL=LOCAL returns false.
     */
    public static boolean isInternalBuild() {
        return isDebuggable() || isRdmChannel() || isExpChannel();
    }

    /**
     * Filled by initChannelNames, so it stays null until one of the getters has triggered
     * initialize.
     */
    private static Map<Integer, String> channelNames;

    private static void initChannelNames() {
        channelNames = new HashMap<Integer, String>();
        channelNames.put(-4, "EXP");
        channelNames.put(-3, "RDM");
        channelNames.put(-2, "LOCAL");
        channelNames.put(123456, "灰度/内部测试");
        // Both -1 and 0 map to the same label. These are the values channelId takes for an
        // unrecognized string and for a missing entry.
        channelNames.put(-1, "未知");
        channelNames.put(0, "未知");
        channelNames.put(1, "官网");
        channelNames.put(2, "手机管家网盘入口");
        channelNames.put(3, "微云appbox下载");
        channelNames.put(4, "空间应用中心下载");
        channelNames.put(5, "应用宝");
        channelNames.put(6, "手机关键(魔乐)");
        channelNames.put(7, "Google Market");
        channelNames.put(8, "91助手");
        channelNames.put(9, "安卓市场");
        channelNames.put(10, "豌豆荚");
        channelNames.put(11, "安智market");
        channelNames.put(12, "机锋市场");
        channelNames.put(13, "应用汇");
        channelNames.put(14, "当乐网");
        channelNames.put(15, "木蚂蚁");
        channelNames.put(17, "网易应用中心");
        channelNames.put(18, "优亿市场");
        channelNames.put(19, "N多市场");
        channelNames.put(20, "华为");
        channelNames.put(21, "搜狐应用中心");
        channelNames.put(22, "百度移动应用");
        channelNames.put(23, "MM平台");
        channelNames.put(24, "历趣网");
        channelNames.put(25, "魅族应用");
        channelNames.put(27, "三星");
        channelNames.put(28, "天翼空间");
        channelNames.put(29, "中兴汇天地");
        channelNames.put(30, "爱桌网");
        channelNames.put(31, "OPPO");
        channelNames.put(32, "联想Lephone");
        channelNames.put(33, "联通沃商店");
        channelNames.put(34, "冒泡堂");
        channelNames.put(35, "十字猫市场");
        channelNames.put(37, "3G安卓市场");
        channelNames.put(38, "搜狗市场");
        channelNames.put(39, "亚马逊应用商店");
        channelNames.put(44, "安卓在线");
        channelNames.put(48, "360");
        channelNames.put(49, "小米应用");
        channelNames.put(51, "酷派");
        channelNames.put(52, "苏宁应用商店");
        channelNames.put(53, "金立");
        channelNames.put(54, "云OS应用中心");
        channelNames.put(55, "电脑管家");
        channelNames.put(56, "Qzone手机版应用推荐");
        channelNames.put(57, "手机官网");
        channelNames.put(58, "迅雷");
        channelNames.put(59, "安卓在线");
    }
}
