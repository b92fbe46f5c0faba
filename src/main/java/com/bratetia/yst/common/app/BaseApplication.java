/*
 * AppInfo receives the Application only in onCreate, after super.onCreate; attachBaseContext adds
 * nothing beyond the superclass.
 */
package com.bratetia.yst.common.app;

import android.app.Application;
import android.content.Context;

import app.common.utils.AppInfo;

/**
 * Base of the app's Application: makes the Application known to the helpers as soon as the
 * context is attached.
 */
public class BaseApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppInfo.init(this);
    }
}
