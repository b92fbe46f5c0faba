/*
 * Handles incoming view intents by taking the link from the intent data or, failing that, from the
 * "open_url" extra. It either routes that link or, when FrameworkFacade is not initialized, hands
 * the whole intent to the main activity. Both onCreate and onNewIntent clear the intent's
 * component and selector before handleIntent runs, so the intent no longer targets this activity
 * when it is reused for the main activity. Routing is posted 300 ms later on the main thread after
 * a startup event is reported. The activity finishes when the router reports a cancel or an event.
 * Subclasses can override handleIntent and shouldReportStartup.
 */
package com.bratetia.module.common.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import app.core.base.analytics.event.AnalyticsEvent
import app.core.base.analytics.event.AnalyticsManager
import app.common.Logger
import app.common.thread.MainThreadExecutor
import library.base.ui.page.BaseActivity
import app.util.ActivityUtil
import com.bratetia.library.base.FrameworkFacade
import com.bratetia.library.router.impl.DGRouter
import com.bratetia.library.router.impl.RouterErrorResult
import com.bratetia.library.router.impl.RouterRequest
import com.bratetia.library.router.impl.RouterResult
import com.bratetia.library.router.support.CallbackAdapter

open class SchemeFilterActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger.log("----SchemeFilter: url:${this.intent.dataString}")
        // Logs every extra key of the launching intent.
        this.intent.extras?.run {
            this.keySet()?.forEach {
                Logger.log("-----SchemeFilter key:%s ,value:%s", it, this.keySet())
            }
        }
        val intent = this.intent
        intent.component = null
        intent.selector = null
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            it.component = null
            it.selector = null
            // setIntent makes later reads of this.intent, such as launchUrl copying extras, see
            // the new intent rather than the first one.
            setIntent(intent)
            handleIntent(intent)
        }
    }

    fun launchMainActivity(intent: Intent) {
        // The class is set on the same intent, so its data and extras reach the main activity
        // unchanged.
        intent.setClassName(this, ActivityUtil.getMainActivityName())
        ActivityUtil.startActivity(intent)
    }

    open fun handleIntent(intent: Intent) {
        var uri = intent.dataString
        // isEmpty covers both null and "", so either falls back to the "open_url" extra.
        if (TextUtils.isEmpty(uri)) {
            uri = intent.getStringExtra("open_url")
        }
        if (uri.isNullOrEmpty()) {
            // With no link, the main activity is started only when the activity list has at most
            // one entry; in both cases this activity finishes.
            if (ActivityUtil.getActivityList()
                    .size <= 1
            ) {
                ActivityUtil.startMainActivity()
            }
            finish()
            return
        }
        // Without an initialized framework, the router is not used and no startup event is
        // reported.
        if (FrameworkFacade.isInitialized()) {
            reportShareStartup()
            openUrlDelayed(uri)
        } else {
            launchMainActivity(intent)
        }
    }

    fun reportShareStartup() {
        // The same trigger string is set as the startup scene and sent as the event's "scenes"
        // value.
        if (shouldReportStartup()) {
            val trigger = "share_h5"
            AnalyticsManager.getInstance().setStartupScene(trigger)
            // 统计启动事件
            AnalyticsEvent.create("evt_startup")
                .put(
                    "scenes",
                    trigger
                )
                .report()
            Logger.log("------>launcher: 上报APP启动:$trigger")
        }
    }

    open fun shouldReportStartup(): Boolean {
        return true
    }

    fun openUrlDelayed(
        openUrl: String
    ) {
        // The lambda holds this activity, and launchUrl runs 300 ms later on the main thread.
        MainThreadExecutor.postDelayed(300) {
            launchUrl(this, openUrl)
        }
    }

    companion object {
        private fun launchUrl(activity: SchemeFilterActivity, openUrl: String) {
            // Extras of the current intent are copied into the route, so keys such as
            // "open_by_system" reach the router interceptors.
            DGRouter.with(activity)
                .url(openUrl)
                .putAll(activity.intent.extras)
                .forward(object : CallbackAdapter() {
                    override fun onCancel(request: RouterRequest?) {
                        super.onCancel(request)
                        // A cancelled route finishes this activity.
                        activity.finish()
                    }

                    override fun onEvent(
                        result: RouterResult?,
                        errorResult: RouterErrorResult?
                    ) {
                        super.onEvent(result, errorResult)
                        // onEvent receives either a result or an error result, and both finish
                        // this activity.
                        activity.finish()
                    }
                })
        }

        /**
         * No data or "open_url" extra is set here; handleIntent treats an intent without them as
         * having no link.
         */
        fun createIntent(context: Context): Intent {
            val intent = Intent(context, SchemeFilterActivity::class.java)
            intent.action = Intent.ACTION_VIEW
            return intent
        }
    }
}
