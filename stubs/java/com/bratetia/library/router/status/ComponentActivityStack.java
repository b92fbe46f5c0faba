/* Stand-in for the router library (renamed "Component"-style router, no registry serves it): the stack of open activities. */
package com.bratetia.library.router.status;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class ComponentActivityStack implements Application.ActivityLifecycleCallbacks {

    private static final ComponentActivityStack INSTANCE = new ComponentActivityStack();
    private final List<Activity> stack = new ArrayList<>();

    private ComponentActivityStack() {
    }

    public static ComponentActivityStack getInstance() {
        return INSTANCE;
    }

    public synchronized Activity getTopActivity() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (!stack.get(i).isFinishing()) {
                return stack.get(i);
            }
        }
        return null;
    }

    public synchronized boolean isExistActivity(Class<? extends Activity> clazz) {
        for (Activity activity : stack) {
            if (clazz.isInstance(activity) && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        stack.add(activity);
    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        if (stack.remove(activity)) {
            stack.add(activity);
        }
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        stack.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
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
