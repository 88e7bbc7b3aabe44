/*
 * Receives push intents aimed at this app and hands them to subclass callbacks. The action string
 * is built once, at class load, from the package name. onStartCommand checks the action, then
 * branches on the int extra "push.type": type 1 decodes a PushItem array for the abstract
 * onPushMessages, and type 3 passes the "push.data" string and "push.expired" flag to onPushData,
 * which does nothing by default. Binding is not offered.
 */
package com.tencent.wns.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tencent.base.AppInfo;
import com.tencent.wns.client.support.PushItem;

public abstract class AbstractPushService extends Service {
    public static String pushAction;

    static {
        String str = AppInfo.getPackageName();
        // For package p the action is "wns.push.to.p", so each app receives only its own pushes.
        pushAction = String.format("wns.push.to.%s", new Object[] {
            str
        });
    }

    public AbstractPushService()
    {
    }

    public IBinder onBind(Intent intent)
    {
        return null;
    }

    public void onPushData(String data, boolean expired)
    {
    }

    public abstract boolean onPushMessages(PushItem items[]);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if(intent != null && pushAction.equals(intent.getAction()))
        {
            try
            {
                int pushType = intent.getIntExtra("push.type", 0);
                if(pushType == 1)
                {
                    PushItem items[] = PushItem.readFromIntent(intent);
                    // A null or empty array is dropped without calling the subclass.
                    if(items != null && items.length > 0)
                        onPushMessages(items);
                } else
                if(pushType == 3)
                {
                    boolean expired = intent.getBooleanExtra("push.expired", false);
                    onPushData(intent.getStringExtra("push.data"), expired);
                }
            }
            catch(Throwable throwable)
            {
                // errors while delivering a push are ignored
            }
        }
        // The restart behaviour is left to the base Service default.
        return super.onStartCommand(intent, flags, startId);
    }
}
