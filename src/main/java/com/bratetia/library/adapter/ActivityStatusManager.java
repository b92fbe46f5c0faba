/*
 * Process-wide singleton fed by two sources. Lifecycle events from whatever it observes set the
 * foreground flag, and Application activity callbacks count activities created minus destroyed.
 * Callers write the launch scene, and it is cleared when the observed lifecycle stops, so it
 * describes only the current foreground stay. Every accessor and writer is synchronized on the
 * instance, so a read sees the latest write from any thread.
 */
package com.bratetia.library.adapter;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * Follows the process (foreground/background) and the open activities, and keeps the scene the
 * app was launched by ("push", a share link, ...).
 */
public final class ActivityStatusManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    private static final ActivityStatusManager INSTANCE = new ActivityStatusManager();

    private boolean foreground;
    /**
     * Activities created minus activities destroyed, never below zero.
     */
    private int activityCount;
    private String launchScene;

    private ActivityStatusManager() {
    }

    public static ActivityStatusManager getInstance() {
        return INSTANCE;
    }

    public synchronized String getLaunchScene() {
        return launchScene;
    }

    public synchronized void setLaunchScene(String launchScene) {
        this.launchScene = launchScene;
    }

    public synchronized boolean isForeground() {
        return foreground;
    }

    public synchronized int getActivityCount() {
        return activityCount;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public synchronized void onProcessStart() {
        foreground = true;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public synchronized void onProcessStop() {
        foreground = false;
        // a new launch sets its own scene
        launchScene = null;
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityCount++;
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        // Clamped at 0 so that a destroy with no counted create, such as for an activity created
        // before registration, cannot push the count negative.
        activityCount = Math.max(0, activityCount - 1);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
