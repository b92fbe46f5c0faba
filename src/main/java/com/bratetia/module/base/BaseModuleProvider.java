/*
 * Module lifecycle base: onCreate stores the Application and calls onMainProcessCreate only in the
 * main process, so subclasses put work that must not repeat in other processes into that hook.
 */
package com.bratetia.module.base;

import android.app.Application;

import com.bratetia.library.router.application.IApplicationLifecycle;

import common.util.ProcessConfig;

public abstract class BaseModuleProvider implements IApplicationLifecycle {

    public Application mApplication;

    public static final long INIT_DELAY_TIME = 5 * 1000;

    @Override
    public void onCreate(Application application) {
        mApplication = application;
        if (ProcessConfig.isMainProcess()) {
            onMainProcessCreate(application);
        }
    }

    @Override
    public void onDestroy() {

    }

    public void onMainProcessCreate(Application application){

    }

}
