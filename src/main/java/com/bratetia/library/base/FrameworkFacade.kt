/*
 * Process-wide singleton that stores the Application once init has run. It registers the
 * activity-stack tracker and the BridgeStatusManager as activity callbacks and answers status
 * queries from them. ContextProvider and the companion helpers are thin views onto INSTANCE, and
 * the network monitor is built lazily on first request. Readiness needs both init and a privacy
 * acceptance, either flagged in this run through onPrivacyAgreed or reported by PrivacyHelper.
 */
package com.bratetia.library.base

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import app.common.utils.AppInfo
import app.privacy.PrivacyHelper
import lib.core.base.bridge.BridgeStatusManager
import sdk.core.library.network.NetworkStatusMonitor
import java.util.Stack

/**
 * The app framework's front: the Application and its context, the activity stacks of each task,
 * the foreground/background status and the network status. [init] is called once by the start
 * (ModuleManager) before the modules are created.
 */
class FrameworkFacade private constructor() {

    /** Hands out the Application / context. */
    class ContextProvider internal constructor(private val facade: FrameworkFacade) {
        fun getApplication(): Application = facade.application
        fun getContext(): Context = facade.application
    }

    /** The activities of each task, oldest at the bottom of each stack. */
    class ActivityLifecycle : Application.ActivityLifecycleCallbacks {
        /**
         * Keyed by task id and iterated in the order tasks first got an activity. The map is
         * returned as it is, so callers see its live contents.
         */
        private val stacks = LinkedHashMap<Int, Stack<Activity>>()

        fun getTaskActivityStacks(): Map<Int, Stack<Activity>> = stacks

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            stacks.getOrPut(activity.taskId) { Stack() }.push(activity)
        }

        override fun onActivityDestroyed(activity: Activity) {
            // Scans every task rather than using activity.taskId, and removes a task's entry once
            // its stack is empty, so the map never holds empty stacks.
            val iterator = stacks.entries.iterator()
            while (iterator.hasNext()) {
                val stack = iterator.next().value
                stack.remove(activity)
                if (stack.isEmpty()) iterator.remove()
            }
        }

        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    }

    private var app: Application? = null
    private var initialized = false
    private val contextProvider = ContextProvider(this)
    private val activityLifecycle = ActivityLifecycle()
    private val statusManager = BridgeStatusManager()
    private var networkStatus: NetworkStatusMonitor? = null
    private var privacyAgreed = false

    val application: Application
        get() = app ?: AppInfo.get()

    val context: Context
        get() = application

    @Synchronized
    fun init(application: Application) {
        // Repeat calls are ignored, so the callbacks are registered once; the lock stops two
        // racing calls from both registering.
        if (initialized) return
        app = application
        AppInfo.init(application)
        application.registerActivityLifecycleCallbacks(activityLifecycle)
        application.registerActivityLifecycleCallbacks(statusManager)
        initialized = true
    }

    /** Initialized once the Application has started it and the privacy is agreed (now or on an earlier start). */
    fun isInitialized(): Boolean = initialized && (privacyAgreed || PrivacyHelper.isPrivacyAccepted())

    fun getContextProvider(): ContextProvider = contextProvider

    fun statusManager(): BridgeStatusManager = statusManager

    fun isAppInBackground(): Boolean = statusManager.isInBackground

    fun getActivityStacks(): Map<Int, Stack<Activity>> = activityLifecycle.getTaskActivityStacks()

    fun isPrivacyAgreed(): Boolean = privacyAgreed

    companion object {
        /**
         * INSTANCE and instance are the same object, exposed as Java fields under both names.
         */
        @JvmField
        val INSTANCE = FrameworkFacade()

        @JvmField
        val instance = INSTANCE

        @JvmStatic
        fun getInstance(): FrameworkFacade = INSTANCE

        fun isInitialized(): Boolean = INSTANCE.isInitialized()

        fun getActivityLifecycle(): ActivityLifecycle = INSTANCE.activityLifecycle

        @Synchronized
        fun networkStatus(): NetworkStatusMonitor =
            INSTANCE.networkStatus ?: NetworkStatusMonitor(INSTANCE.application).also { INSTANCE.networkStatus = it }

        /** The user accepted the privacy policy: work that waits for it may start. */
        fun onPrivacyAgreed() {
            INSTANCE.privacyAgreed = true
        }
    }
}
