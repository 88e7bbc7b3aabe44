/*
 * Reads the WeChat app id from AccountManager's configuration, creates an IWXAPI for it and
 * registers that same id. The API object is not kept, so every call builds a new one.
 */
package com.tencent.weiyungallery.wxapi;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.weiyun.AccountManager;

/**
 * Registers the app's WeChat id with the WeChat SDK, which WeChat login and sharing need first.
 */
public class AppRegister {
    public static void registerWithWeChat(Context context) {
        String appId = AccountManager.getInstance().getConfig().wxAppId;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, false);
        api.registerApp(appId);
    }
}
