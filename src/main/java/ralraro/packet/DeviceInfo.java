/*
 * Builds and caches an ampersand-joined key=value string describing the device: its identifier,
 * model, OS release and API level, network type, display state and size, manufacturer, density,
 * package name, build description and signing hash. The single instance is created when the class
 * loads, and its constructor registers it with NetUtil. From then on every network change calls
 * onNetworkChanged, which rebuilds the string with force set. getDeviceInfo is synchronized, so a
 * rebuild from the listener and a read by a caller never interleave on cachedInfo.
 */
package ralraro.packet;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import ralraro.device.DisplayUtil;
import ralraro.device.NetUtil;
import ralraro.device.NetworkChangeListener;
import ralraro.device.NetworkInfo2;
import ralraro.shell.ShellExecutor;

import com.tencent.base.AppInfo;
import com.tencent.base.util.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceInfo implements NetworkChangeListener {

    private static DeviceInfo instance = new DeviceInfo();

    /**
     * Null or empty means nothing has been built yet, and getDeviceInfo then rebuilds even without
     * force.
     */
    private String cachedInfo = null;

    private DeviceInfo() {
        NetUtil.addListener(this);
    }

    /**
     * 获取单例
     *
     * @return 单例
     */
    public static synchronized DeviceInfo getInstance() {
        return instance;
    }

    /**
     * 获取本地设备信息串，force为true时重新生成
     */
    public synchronized String getDeviceInfo(boolean force) {
        String ret;

        if (cachedInfo == null || cachedInfo.length() <= 0 || force) {
            Context ctx = AppInfo.getContext();
            if (ctx == null) {
                // Without a context nothing can be queried, so the last cached value is returned,
                // and it may still be null.
                ret = cachedInfo;
            } else {
                WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
                TelephonyManager manager = (TelephonyManager) AppInfo.getContext().getSystemService(Context.TELEPHONY_SERVICE);
                DisplayMetrics dm = new DisplayMetrics();
                // If no display is available, dm keeps its zero fields and p is written as "0*0".
                if (wm != null && wm.getDefaultDisplay() != null) {
                    wm.getDefaultDisplay().getMetrics(dm);
                }

                StringBuilder sb = new StringBuilder();
                // Any exception from the identifier lookup, including one from a null
                // TelephonyManager, is reduced to "N/A" so the rest of the string is still built.
                try {
                    sb.append("i=").append(manager.getDeviceId()).append('&');
                } catch (Exception e) {
                    sb.append("i=").append("N/A").append('&');
                }
                sb.append("m=").append(Build.MODEL).append('&');
                sb.append("o=").append(Build.VERSION.RELEASE).append('&');
                sb.append("a=").append(Build.VERSION.SDK_INT).append('&');

                String netname = "";
                NetworkInfo2 network = NetUtil.getCurrentNetwork();
                switch (network.getType()) {
                    case MOBILE_2G:
                        netname = "2g";
                        break;
                    case MOBILE_3G:
                        netname = "3g";
                        break;
                    case MOBILE_4G:
                        netname = "4g";
                        break;
                    case WIFI:
                        netname = "wifi";
                        break;
                    case ETHERNET:
                        netname = "ethernet";
                        break;
                    // Every type not listed above is reported as "wan".
                    default:
                        netname = "wan";
                        break;
                }

                sb.append("n=").append(netname).append('&');
                sb.append("sc=").append(DisplayUtil.isEnabled() ? 1 : 0).append('&');
                sb.append("sd=").append("0").append('&');
                sb.append("p=").append(dm.widthPixels).append('*').append(dm.heightPixels).append('&');
                // Every pair, the last one included, ends with '&', so the string always has a
                // trailing separator.
                sb.append("f=").append(Build.MANUFACTURER).append("&");
                sb.append("d=").append(dm.density).append("&");
                sb.append("pid=").append(AppInfo.getContext().getPackageName()).append("&");
                sb.append("rom=").append(getRomInfo()).append("&");
                sb.append("sig=")
                        .append(PackageSignature.getPackageSignatureHash(AppInfo.getApplicationContext(), AppInfo.getPackageName()))
                        .append("&");
                cachedInfo = sb.toString();

                ret = cachedInfo;
            }
        } else {
            ret = cachedInfo;
        }

        return ret;
    }

    /**
     * 网络变化时刷新
     */
    @Override
    public void onNetworkChanged(NetworkInfo2 o, NetworkInfo2 n) {
        // The rebuilt string is stored in cachedInfo. The return value is not needed here.
        getDeviceInfo(true);
    }

    /**
     * 获取rom的详细信息
     */
    private String getRomInfo() {
        // Runs getprop through ShellExecutor.execute with 1500L as the second argument. Empty or
        // missing output gives an empty result.
        return parseRomDescription(ShellExecutor.execute("getprop", 1500L));
    }

    // 截取rom的描述信息
    private String parseRomDescription(String output) {
        String result = "";

        if (StringUtil.isEmpty(output)) {
            return result;
        }

        String head = "\\[ro.build.description\\]:";
        // The lazy .+? stops at the first closing bracket, so only the value of
        // ro.build.description is captured.
        Pattern romDescriptionPattern = Pattern.compile(head + "\\s*\\[.+?\\]");
        Matcher matter = romDescriptionPattern.matcher(output);
        if (matter.find()) {
            String tmpStr = matter.group(0);
            if (StringUtil.isEmpty(tmpStr)) {
                return result;
            }

            // A match such as "[ro.build.description]: [x-user 9 ABC 1 keys]" splits into the key,
            // "[x-user", "9", "ABC" and so on, so fields[2] and fields[3] give "9,ABC". Four or
            // fewer tokens leave the result empty.
            String[] fields = tmpStr.split("\\s+");
            if (fields.length > 3) {
                StringBuilder sb = new StringBuilder();
                sb.append(fields[2]).append(",").append(fields[3]);
                result = sb.toString();
            }
        }

        return result;
    }
}
