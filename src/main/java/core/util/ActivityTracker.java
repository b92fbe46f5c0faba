/*
 * A namespace with no state that holds ActivityListener. Because ActivityListener is an interface
 * with default methods, rather than an abstract class like ActivityLifecycleAdapter, an
 * implementing class can still extend another class while overriding only the callbacks it needs.
 */
package core.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Activity lifecycle tracking: {@link ActivityListener} is an
 * {@link Application.ActivityLifecycleCallbacks} whose callbacks do nothing unless overridden,
 * so a listener names only the events it needs.
 */
public final class ActivityTracker {

    /**
     * The private constructor keeps the holder from being instantiated; only the nested interface
     * is meant for use.
     */
    private ActivityTracker() {
    }

    /**
     * An implementation is registered like any ActivityLifecycleCallbacks; the interface adds no
     * methods of its own.
     */
    public interface ActivityListener extends Application.ActivityLifecycleCallbacks {

        @Override
        default void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        default void onActivityStarted(Activity activity) {
        }

        @Override
        default void onActivityResumed(Activity activity) {
        }

        @Override
        default void onActivityPaused(Activity activity) {
        }

        @Override
        default void onActivityStopped(Activity activity) {
        }

        @Override
        default void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        default void onActivityDestroyed(Activity activity) {
        }
    }
}
