/*
 * Tracks foreground and background by counting started activities. Registered as activity
 * lifecycle callbacks, it notifies listeners only when the state flips.
 */
package lib.core.base.bridge

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Tells listeners when the app's foreground/background status changes (first activity started,
 * last activity stopped).
 */
class BridgeStatusManager : Application.ActivityLifecycleCallbacks {

    interface Listener {
        fun onStatusChange()
    }

    /**
     * Copy-on-write lets a listener remove itself during notification; addIfAbsent keeps one entry
     * per listener.
     */
    private val listeners = CopyOnWriteArrayList<Listener>()
    private var started = 0

    /**
     * Starts true, so the first started activity flips it and notifies listeners.
     */
    var isInBackground = true
        private set

    fun addListener(listener: Listener) {
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    private fun update(background: Boolean) {
        if (background != isInBackground) {
            isInBackground = background
            listeners.forEach { it.onStatusChange() }
        }
    }

    override fun onActivityStarted(activity: Activity) {
        started++
        update(false)
    }

    override fun onActivityStopped(activity: Activity) {
        // Clamped at 0 so a stop without a matching start cannot go negative. For example: A
        // starts (1), B starts (2), A stops (1) and the app stays in the foreground; B stops (0)
        // and it goes to the background.
        started = maxOf(0, started - 1)
        if (started == 0) update(true)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
