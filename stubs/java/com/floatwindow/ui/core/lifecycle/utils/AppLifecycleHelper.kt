/*
 * Stand-in for the floating-window library's lifecycle helper (not served by a registry): it
 * follows the activities so that a float goes with the activity it was shown on.
 */
package com.floatwindow.ui.core.lifecycle.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.bratetia.library.uikit.easyfloat.EasyFloat

object AppLifecycleHelper {

    @JvmStatic
    fun register(application: Application) {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {
                EasyFloat.dismissAll(activity)
            }
        })
    }
}
