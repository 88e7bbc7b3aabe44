/*
 * Work run for the splash activity. It registers the application with WeChat through AppRegister,
 * then finishes the splash with RESULT_OK so the activity that started it receives a result.
 */
package com.tencent.weiyungallery.ui.activity;

import android.app.Activity;

import com.tencent.weiyungallery.wxapi.AppRegister;

class SplashRegisterTask implements Runnable {
    final SplashActivity activity;

    SplashRegisterTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AppRegister.registerWithWeChat(activity.getApp());
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
