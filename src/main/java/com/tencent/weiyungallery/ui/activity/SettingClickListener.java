/*
 * Click handler that opens the settings screen by passing the main frame activity given at
 * construction to SettingActivity.start; the clicked view is ignored.
 */
package com.tencent.weiyungallery.ui.activity;

import android.app.Activity;
import android.view.View;

import com.tencent.weiyungallery.modules.setting.ui.SettingActivity;

class SettingClickListener implements View.OnClickListener {
    final MainFrameActivity activity;


    SettingClickListener(MainFrameActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SettingActivity.start((Activity) activity);
    }
}
