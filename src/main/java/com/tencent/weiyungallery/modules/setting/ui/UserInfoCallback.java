/*
 * Result callback that SettingActivity.logout passes to the share album user info request. Both
 * outcomes only write a log line, the uid on success and the error code on failure, and the stored
 * activity is never used.
 */
package com.tencent.weiyungallery.modules.setting.ui;

import android.util.Log;

import com.tencent.weiyun.callback.ResultCallback;
import com.tencent.weiyun.data.UserInfo;

class UserInfoCallback extends ResultCallback {
    final SettingActivity activity;

    UserInfoCallback(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(UserInfo info) {
        Log.i("SettingActivity", "getUSerINfo suc " + info.uid);
    }

    @Override
    public void onFailure(int errCode, String errorDesc) {
        Log.i("SettingActivity", "getUserINfo failed " + errCode);
    }
}
