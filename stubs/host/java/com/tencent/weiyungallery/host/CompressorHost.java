// Stands in for the device's service manager for the ":compressor" process: binding starts the real CompressService.
package com.tencent.weiyungallery.host;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.tencent.weiyun.compressor.CompressService;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.List;

public final class CompressorHost {

    private CompressorHost() {
    }

    /**
     * From now on bindService creates the app's own service and hands it the bind intent (onBind),
     * and CompressService is listed among the running services, as its client checks.
     */
    public static void install(Context context) {
        System.setProperty("robolectric.bindRealServices", "true");
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        // Listed as running before it starts, unlike on a device; binding also runs it in the
        // app's process, not in ":compressor".
        info.service = new ComponentName(context, CompressService.class);
        info.process = context.getPackageName() + ":compressor";
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>(am.getRunningServices(Integer.MAX_VALUE));
        running.add(info);
        ShadowActivityManager shadow = Shadows.shadowOf(am);
        shadow.setServices(running);
    }
}
