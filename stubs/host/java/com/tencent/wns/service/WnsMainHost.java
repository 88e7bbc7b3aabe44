// Stand-in for the device's service manager: Robolectric's bindService creates no service.
package com.tencent.wns.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.robolectric.Robolectric;

/**
 * Creates the network service, hands its binder to whoever binds it by name, and starts the app's
 * push service for each push the service sends. For the launcher, and for every test that starts
 * the SDK (AccountManager.initMainProcess binds the service once per class loader).
 */
public final class WnsMainHost {

    private static WnsMain service;
    private static Application installedFor;

    private WnsMainHost() {
    }

    /**
     * The service is made once per class loader, as the client that binds it is.
     */
    public static synchronized WnsMain install(Application app) {
        if (service == null) {
            // created without idling the main looper, where the client may be re-binding
            service = Robolectric.buildService(WnsMain.class).get();
            // This service is never destroyed, even when no client binds it any more, unlike
            // Android, which destroys such a service.
            service.onCreate();
        }
        if (installedFor == app) {
            return service;
        }
        installedFor = app;
        ComponentName name = new ComponentName(app, WnsMain.class.getName());
        Intent intent = new Intent().setComponent(name);
        // A connection posted to the main looper would be lost if the test ends before it runs.
        shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(true);
        // As on a device: unbinding does not report a disconnection (the client would re-bind forever).
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        // for the client's intent only, so that the app's other services can be bound
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, name, service.onBind(intent));
        app.registerReceiver(new PushStarter(), new IntentFilter(WnsNotifier.pushAction), Context.RECEIVER_NOT_EXPORTED);
        return service;
    }

    /** Starts the service the manifest names for the push action, as the device would. */
    static final class PushStarter extends BroadcastReceiver {
        @Override
        @SuppressWarnings("unchecked")
        public void onReceive(Context context, Intent intent) {
            try {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(
                        context.getPackageManager().resolveService(intent, 0).serviceInfo.name);
                // Each push creates a new service with start id 1; Android reuses a running one,
                // calling only onStartCommand with rising ids.
                Robolectric.buildService(cls, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
