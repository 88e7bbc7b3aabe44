/*
 * Click handler that asks the application singleton to jump to the root activity, passing a null
 * context. onClick never uses the stored SettingActivity.
 */
package com.tencent.weiyungallery.modules.setting.ui;

import android.content.Context;
import android.view.View;

import com.tencent.weiyungallery.WeiyunGalleryApplication;

class AppResetClickListener implements View.OnClickListener {

    final SettingActivity activity;

    AppResetClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        WeiyunGalleryApplication.getInstance().jumpToRootActivity((Context) null);
    }
}
