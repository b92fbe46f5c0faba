/*
 * Shows a draggable floating feedback button over a bridge web page and, when it is tapped,
 * captures a screenshot and routes to a submission page. handleFeedbackFunction decides visibility
 * from the page's own config, the submit page URL, the global config and the page-rule lists. It
 * creates the button on demand through findOrCreateFeedbackView, which tags it so later calls find
 * it again. Dragging goes through DGTouchProxy to TouchMoveListener, which shifts margins and
 * calls updateViewLayout to clamp the position and reshape corners. On release, animatedMoveToEdge
 * snaps the button to the nearer side, and MarginSaveListener stores the position in
 * FeedbackFloatManager, which seeds the next button.
 */
package com.bratetia.module.feedback

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.get
import app.core.common.util.helper.BitmapUtil
import com.bratetia.library.common.utils.DensityUtils
import app.core.common.util.screen.ScreenUtils
import app.module.common.log.Logger2
import com.bratetia.library.router.annotation.ServiceAnno
import com.bratetia.library.router.impl.DGRouter
import com.bratetia.library.router.impl.service.DGServiceManager
import com.bratetia.library.uikit.utils.DGTouchProxy
import com.bratetia.module.base.service.IDGFeedbackService
import com.bratetia.module.base.service.IDGMediaService
import app.res.WebViewHost
import app.res.WebViewUtils
import app.bridge.page.BridgeSourceProvider
import app.bridge.page.PageHost as IBridgePageConfig
import com.bratetia.module.feedback.bean.UserFeedbackConfig
import app.res.ids.FeedbackFloatManager
import app.res.ids.ViewResIds
import json.JsonObject2

@ServiceAnno(value = [IDGFeedbackService::class], autoInit = true)
class DGFeedbackServiceImpl : IDGFeedbackService, View.OnClickListener {
    /**
     * Corner radius from DensityUtils.dp(6f), used for each corner of the button background that
     * updateViewLayout does not flatten against a side.
     */
    private val fbViewRadius = DensityUtils.dp(6f)

    /**
     * 动画吸边
     */
    fun animatedMoveToEdge(
        params: ViewGroup.MarginLayoutParams,
        view: View,
        group: ViewGroup,
    ) {
        // Called from TouchMoveListener.onUp. Each frame writes the interpolated left margin and
        // reruns updateViewLayout, so clamping and corner shape follow the slide. The end listener
        // then persists the final position.
        makeAnimator(params.leftMargin, view.width, group.width) { valueAnimator ->
            valueAnimator.addUpdateListener {
                params.leftMargin = it.animatedValue as Int
                updateViewLayout(params, view, group)
            }
            valueAnimator.addListener(MarginSaveListener(params))
        }
    }

    /**
     * Returns the first direct child of group tagged FEEDBACK_VIEW_TAG. If there is none, it
     * returns null unless isCreate is set; then it inflates the button, places it at the stored
     * FeedbackFloatManager position, wires click and drag handling and adds it to group.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun findOrCreateFeedbackView(
        group: ViewGroup,
        isCreate: Boolean = false,
    ): View? {
        val childCount = group.childCount
        if (childCount > 0) {
            for (index in 0 until childCount) {
                val childAt = group[index]
                if (FEEDBACK_VIEW_TAG == childAt.tag) {
                    return childAt
                }
            }
        }
        // Callers that only hide the button pass false, so a button is never inflated just to be
        // hidden.
        if (!isCreate) {
            return null
        }
        val view =
            LayoutInflater.from(group.context).inflate(ViewResIds.layout_main, group, false)
        val params =
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
        val floatingPosX = FeedbackFloatManager.floatingPosX
        val floatingPosY = FeedbackFloatManager.floatingPosY
        // Stored position; resetBorderline below reads the same values again before clamping them.
        params.leftMargin = floatingPosX!!
        params.topMargin = floatingPosY!!
        val touchListener = TouchMoveListener(params, this, view, group)
        val dgTouchProxy = DGTouchProxy(touchListener)
        view.tag = FEEDBACK_VIEW_TAG
        view.setOnClickListener(this)
        // Raw touches go to DGTouchProxy, which reports moves and release to TouchMoveListener.
        // Returning true from an OnTouchListener consumes the event, which decides whether the
        // click listener still fires.
        view.setOnTouchListener { viewT: View, motionEvent: MotionEvent? ->
            return@setOnTouchListener dgTouchProxy.onTouchEvent(
                viewT,
                motionEvent
            )
        }
        // Clamps the stored position to the usable area before the view is added.
        resetBorderline(params, view, group)
        group.addView(view, params)
        // The 100 ms delay lets the group lay out the new view, so updateViewLayout clamps and
        // shapes corners with real view and group sizes.
        group.postDelayed({
            updateViewLayout(params, view, group)
        }, 100)
        return view
    }

    /**
     * Picks the nearer horizontal edge and builds a 150 ms int animator from currentLeft to it;
     * block attaches listeners before start. width1 is the view width and width2 the group width.
     * Example: group 1080 and view 120 give a travel of 960 and a midpoint of 480, so left 500
     * animates to 960 and left 300 to 0.
     */
    private fun makeAnimator(
        currentLeft: Int,
        width1: Int,
        width2: Int,
        block: (valueAnimator: ValueAnimator) -> Unit,
    ) {
        val width = width1
        val width1 = width2
        // Nothing animates while either size is 0, since no target edge can be computed.
        if (width > 0 && width1 > 0) {
            val i = width1 - width
            val endValue = if (currentLeft <= (i / 2)) 0 else i
            val valueAnimator = ValueAnimator.ofInt(currentLeft, endValue)
            valueAnimator.duration = 150
            block.invoke(valueAnimator)
            valueAnimator.start()
        }
    }

    /**
     * 重新设置边界线
     */
    private fun resetBorderline(
        params: ViewGroup.MarginLayoutParams,
        v: View,
        group: ViewGroup
    ) {
        val mFloatingPosX: Int = FeedbackFloatManager.floatingPosX!!
        val mFloatingPosY: Int = FeedbackFloatManager.floatingPosY!!
        params.leftMargin = mFloatingPosX
        params.topMargin = mFloatingPosY
        // The usable area is the smaller of screen and group size, so a group larger than the
        // screen still keeps the button on screen.
        val rootMaxWidth: Int = ScreenUtils.screenWidth().coerceAtMost(group.width)
        val rootMaxHeight: Int = ScreenUtils.screenHeight().coerceAtMost(group.height)
        val fbViewWidth = DensityUtils.viewWidth(v)
        // A negative stored coordinate means no position yet. x moves to the right edge and y to
        // 70% of the usable height, e.g. 1400 for a height of 2000.
        if (params.leftMargin < 0 || params.topMargin < 0) {
            if (params.leftMargin < 0) {
                params.leftMargin = rootMaxWidth - fbViewWidth
            }
            if (params.topMargin < 0) {
                params.topMargin = (rootMaxHeight * 0.7).toInt()
            }
        }
        // Afterwards both margins are clamped into [0, usable size minus button size].
        if (params.leftMargin <= 0) {
            params.leftMargin = 0
        }
        if (params.topMargin <= 0) {
            params.topMargin = 0
        }
        val fbViewHeight = DensityUtils.viewHeight(v)
        if (params.topMargin > rootMaxHeight - fbViewHeight) {
            params.topMargin = rootMaxHeight - fbViewHeight
        }
        if (params.leftMargin > rootMaxWidth - fbViewWidth) {
            params.leftMargin = rootMaxWidth - fbViewWidth
        }
    }

    /**
     * 更新视图位置
     */
    fun updateViewLayout(
        params: ViewGroup.MarginLayoutParams,
        v: View,
        group: ViewGroup
    ) {
        // GradientDrawable radii run in pairs: top-left, top-right, bottom-right, bottom-left,
        // each x then y. All corners start rounded.
        val radii = floatArrayOf(
            fbViewRadius,
            fbViewRadius,
            fbViewRadius,
            fbViewRadius,
            fbViewRadius,
            fbViewRadius,
            fbViewRadius,
            fbViewRadius
        )
        // At or past the left side, the margin is pinned to 0 and the top-left and bottom-left
        // corners are squared so the button sits flush.
        if (params.leftMargin <= 0) {
            params.leftMargin = 0
            radii[0] = 0f
            radii[1] = 0f
            radii[6] = 0f
            radii[7] = 0f
        }
        // At or past the right side, the margin is pinned so the button's right edge meets the
        // group's, and the right-hand corners are squared.
        if (params.leftMargin + v.width >= group.width) {
            params.leftMargin = group.width - v.width
            radii[2] = 0f
            radii[3] = 0f
            radii[4] = 0f
            radii[5] = 0f
        }
        // Vertical clamping keeps the button inside the group but leaves the corners unchanged.
        if (params.topMargin <= 0) {
            params.topMargin = 0
        }
        if (params.topMargin + v.height >= group.height) {
            params.topMargin = group.height - v.height
        }
        // The inflated layout's background must be a GradientDrawable for this cast and the corner
        // change.
        val viewBack = v.background as GradientDrawable
        viewBack.cornerRadii = radii
        // Reassigning layoutParams requests a new layout, so the changed margins take effect.
        v.layoutParams = params
    }

    /**
     * Decides visibility in a fixed order. The submit page itself hides the button, and a
     * page-level enableFeedbackButton wins next. After that, a global config that is not enabled
     * hides the button; otherwise the page-rule check decides. Only the paths that may show the
     * button pass isCreate true.
     */
    override fun handleFeedbackFunction(context: Context, filterPageRuleJSON: String?) {
        // Only contexts whose bridge source is both a page host and a WebViewHost are handled;
        // anything else returns without touching the UI.
        if (context !is BridgeSourceProvider) {
            return
        }
        val provider = context as BridgeSourceProvider
        if (provider.bridgeSource !is IBridgePageConfig) {
            return
        }
        val host = provider.bridgeSource as IBridgePageConfig
        if (provider.bridgeSource !is WebViewHost) {
            return
        }
        val mHost = provider.bridgeSource as WebViewHost?
        val sourceView =
            provider.bridgeSource?.uiController()?.sourceView() ?: return
        // The button lives in the grandparent of the web source view; without that parent chain
        // there is nothing to do.
        val viewGroup = sourceView.parent?.parent as ViewGroup? ?: return

        // Per-page config stored by the page host under this key; it may be null.
        val config = host.getExtra(
            "feedback_user_feedback_config",
            UserFeedbackConfig::class.java
        )
        val submitPageUrl = FeedbackFloatManager.resolveSubmitPageUrl(config)
        if (TextUtils.equals(mHost!!.pagePath(), submitPageUrl)) {
            Logger2.log("$TAG 反馈页面不显示按钮")
            val view = findOrCreateFeedbackView(viewGroup)
            view?.visibility = View.GONE
            return
        }
        // A page-level flag decides alone, and the rule lists are not consulted.
        if (config != null && config.enableFeedbackButton != null) {
            val show = config.enableFeedbackButton!!
            val view = findOrCreateFeedbackView(viewGroup, show)
            if (view != null) {
                view.visibility = if (config.enableFeedbackButton!!) View.VISIBLE else View.GONE
            }
            return
        }
        // 如果路由没啥配置，就走全局
        val userFeedbackConfig = FeedbackFloatManager._userFeedbackConfig!!
        if (userFeedbackConfig.enableFeedbackButton != true) {
            val view = findOrCreateFeedbackView(viewGroup)
            view?.visibility = View.GONE
            return
        }
        // matching true means the page is filtered out. The button is then hidden, and it is only
        // created when the page is not filtered.
        val matching = matching(context, filterPageRuleJSON)
        val view = findOrCreateFeedbackView(viewGroup, !matching)
        view?.visibility = if (matching) View.GONE else View.VISIBLE
    }

    /**
     * Returns true when the page should be excluded: any blacklist hit, or a non-empty whitelist
     * that the page misses. With both lists empty or absent, nothing is excluded. Example: with
     * whitelist [A] and an empty blacklist, page B gives true (hidden) and page A gives false.
     */
    override fun matching(context: Context, filterPageRuleJSON: String?): Boolean {
        val whitelist: List<String> =
            FeedbackFloatManager._userFeedbackConfig?.effectivePageRules?.whitelist
                ?: emptyList()
        val blackList = FeedbackFloatManager._userFeedbackConfig?.effectivePageRules?.blacklist ?: emptyList()
        if (whitelist.isNullOrEmpty() && blackList.isNullOrEmpty()) {
            return false
        }
        // The blacklist is checked first, so a page on both lists is excluded.
        if (!blackList.isNullOrEmpty()) {
            if (WebViewUtils.matchesRuleList(
                    blackList,
                    filterPageRuleJSON
                )
            ) {
                return true
            }
        }
        if (!whitelist.isNullOrEmpty()) {
            if (!WebViewUtils.matchesRuleList(
                    whitelist,
                    filterPageRuleJSON
                )
            ) {
                return true
            }
        }
        return false
    }

    /**
     * Only the tagged button inside a bridge web page Activity proceeds; every guard that fails
     * returns silently.
     */
    override fun onClick(v: View) {
        if (FEEDBACK_VIEW_TAG != v.tag) {
            return
        }
        if (v.context !is Activity) {
            return
        }
        val context: Context = v.context
        if (context !is BridgeSourceProvider) {
            return
        }
        val provider = context as BridgeSourceProvider
        if (provider.bridgeSource !is IBridgePageConfig) {
            return
        }
        val host = provider.bridgeSource as IBridgePageConfig
        if (provider.bridgeSource !is WebViewHost) {
            return
        }

        val config = host.getExtra(
            "feedback_user_feedback_config",
            UserFeedbackConfig::class.java
        )
        // Without a submit page there is nowhere to send feedback, so nothing is captured.
        val submitPageUrl: String? = FeedbackFloatManager.resolveSubmitPageUrl(config)
        if (submitPageUrl.isNullOrEmpty()) {
            Logger2.log("$TAG submitPageUrl is empty")
            return
        }
        val service = DGServiceManager.get(IDGMediaService::class.java)
        if (service == null) {
            Logger2.log("$TAG IDGMediaService no impl")
            return
        }

        // The button is hidden only around the capture, so it does not appear in the screenshot.
        v.visibility = View.GONE
        val bitmap = service.screenShot(v.context as Activity)
        val path: String = service.generateCacheImagePath()
        // Metadata comes from the in-memory bitmap before saving. path holds the scheme form of
        // the cache path that the JPEG is written to next.
        val screenshotFile = JsonObject2()
        screenshotFile.put("path", service.toSchemePath(path))
        screenshotFile.put("size", bitmap?.byteCount)
        screenshotFile.put("with", bitmap?.width)
        screenshotFile.put("height", bitmap?.height)
        v.visibility = View.VISIBLE
        // A failed save stops the flow, so the app never navigates without an image file.
        if (!BitmapUtil.saveBitmap(
                bitmap,
                path,
                Bitmap.CompressFormat.JPEG,
                true
            )
        ) {
            Logger2.log("$TAG screenShot save failed")
            return
        }
        val pagePath = (host as WebViewHost).pagePath()
        val businessInfo = host.getExtra(
            "feedback_user_feedback_business_info",
            JsonObject2::class.java
        )
        // Base payload holds the current page path and the host's business info extra. Whichever
        // branch follows adds the screenshot entry.
        val feedbackInfo =
            JsonObject2().put("feedbackPageUrl", pagePath).put("businessInfo", businessInfo)
        // 是否需要涂鸦图片
        if (!FeedbackFloatManager.resolveAllowEditImage(config)) {
            // Editing is disabled here, so the raw screenshot is attached and the app navigates at
            // once, leaving the current page open.
            feedbackInfo.put("screenshotFile", screenshotFile)
            DGRouter.with(context)
                .url(submitPageUrl)
                // 需要携带截屏图片信息
                .putString("feedback_info", feedbackInfo.toString())
                .forward()
            return
        }
        // Editing is enabled, so the saved image goes to doodleImage. ScreenshotCallback then
        // completes navigation with the edited image's details.
        val mediaService = DGServiceManager.get(
            IDGMediaService::class.java
        ) ?: return
        mediaService.doodleImage(
            v.context,
            path,
            ScreenshotCallback(
                feedbackInfo = feedbackInfo,
                context = context, submitPageUrl = submitPageUrl
            )
        )
    }

    companion object {
        private val TAG = DGFeedbackServiceImpl::class.java.simpleName
        private const val FEEDBACK_VIEW_TAG = "feedback_view_tag"
    }
}
