/*
 * Shows the splash layout without a title, then schedules SplashRegisterTask on the activity's
 * handler to run after SHOW_MILLIS.
 */
package com.tencent.weiyungallery.ui.activity;

import android.os.Bundle;

import com.tencent.weiyungallery.R;

/**
 * Shown once per process before anything else; SplashRegisterTask ends it with RESULT_OK.
 */
public class SplashActivity extends BaseFragmentActivity {
    /**
     * Delay before the task runs: 1500 ms, so 1.5 seconds.
     */
    private static final long SHOW_MILLIS = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitle(R.layout.activity_splash);
        getHandler().postDelayed(new SplashRegisterTask(this), SHOW_MILLIS);
    }
}
