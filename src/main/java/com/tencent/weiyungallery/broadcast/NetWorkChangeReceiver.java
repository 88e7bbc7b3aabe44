/*
 * Reacts to each broadcast it receives by checking connectivity and, only when a network is
 * connected, asking the login manager to refresh without a callback.
 */
package com.tencent.weiyungallery.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.weiyun.AccountManager;
import com.tencent.weiyungallery.utils.NetworkUtils;

public class NetWorkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetworkUtils.isNetworkConnected(context)) {
        	AccountManager.getInstance().getLoginManager().refresh(null);
        }
    }
}
