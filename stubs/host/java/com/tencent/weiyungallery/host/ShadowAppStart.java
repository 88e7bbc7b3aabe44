// Stand-in for the device's start of the app's process: its services are there before the app's onCreate.
package com.tencent.weiyungallery.host;

import android.app.Application;
import android.app.Instrumentation;

import com.tencent.wns.service.WnsMainHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;

@Implements(Instrumentation.class)
public class ShadowAppStart extends ShadowInstrumentation {

    @Implementation
    protected void callApplicationOnCreate(Application app) {
        // Android only calls onCreate; this also installs the service first.
        WnsMainHost.install(app);
        app.onCreate();
    }
}
