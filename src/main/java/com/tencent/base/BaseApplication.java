/*
 * Application that runs BaseInitializer setup with itself after the framework's onCreate.
 */
package com.tencent.base;

import android.app.Application;

public class BaseApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        BaseInitializer.init(this);
    }
}
