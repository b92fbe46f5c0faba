/*
 * Watches for user screenshots and, on a web page that hosts a bridge, turns each one into a small
 * draggable thumbnail float; tapping the float opens a feedback page carrying the screenshot and
 * page info. Feedback settings come first from a per-page config and then from a persisted global
 * config, and the resolve methods pick between them. showFloatingButton and hideFloatingButton
 * start and stop the lazily built screenshot detector, and that detector reports back through
 * onScreenshot. Two position values and the global config are cached in fields and written to the
 * default key-value store when set.
 */
package app.res.ids

import android.app.Activity
import android.graphics.Bitmap
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import com.bratetia.library.base.FrameworkFacade
import com.bratetia.library.router.impl.DGRouter
import com.bratetia.library.router.impl.service.DGServiceManager
import com.bratetia.library.uikit.easyfloat.EasyFloat
import com.bratetia.library.uikit.easyfloat.enums.SidePattern
import com.bratetia.module.base.service.IDGFeedbackService
import com.bratetia.module.base.service.IDGMediaService
import com.bratetia.module.feedback.bean.UserFeedbackConfig
import app.res.WebViewHost
import app.media.capture.ScreenshotDetector
import app.bridge.page.BridgeSourceProvider
import app.bridge.page.PageHost
import app.module.common.log.Logger2
import data.storage.KvStore
import common.storage.serial.KvJson
import app.util.ActivityUtil
import app.core.common.util.helper.BitmapUtil
import app.common.util.DensityUtil as SizeUtil
import json.JsonObject2
import java.util.UUID

object FeedbackFloatManager : ScreenshotDetector.ScreenshotListener {
    /**
     * A temporary show sets this flag and a temporary hide clears it; while it is true, listening
     * can start even if the global config disables screenshots.
     */
    var floatingShown = false
    /**
     * Read lazily from the store on first access, defaulting to -1 when nothing is saved;
     * assigning null is ignored, and any other value is cached and persisted.
     */
    var floatingPosX: Int? = null
        get() {
            if (field == null) {
                field = KvStore.defaultStore().getInt("feedback_floating_view_pos_x", -1)
            }
            return field
        }
        set(value) {
            if (value != null) {
                field = value
                KvStore.defaultStore().apply { putInt("feedback_floating_view_pos_x", value) }
            }
        }

    /**
     * Uses the same caching and persistence as floatingPosX, under its own store key.
     */
    var floatingPosY: Int? = null
        get() {
            if (field == null) {
                field = KvStore.defaultStore().getInt("feedback_floating_view_pos_y", -1)
            }
            return field
        }
        set(value) {
            if (value != null) {
                field = value
                KvStore.defaultStore().apply { putInt("feedback_floating_view_pos_y", value) }
            }
        }

    /**
     * Holds the global feedback config. While the cached value is null, a read reloads it from the
     * store or builds one with screenshots and the feedback button disabled and image editing
     * allowed, so reads never return null. Assigning persists the value, including null.
     */
    var _userFeedbackConfig: UserFeedbackConfig? = null
        get() {
            if (field == null) {
                field = (KvJson.getObject(
                    KvStore.defaultStore(),
                    "feedback_user_feedback_config",
                    UserFeedbackConfig::class.java
                ) as UserFeedbackConfig?) ?: UserFeedbackConfig().apply {
                    enableScreenshot = false
                    enableFeedbackButton = false
                    allowEditImage = true
                }
            }
            return field
        }
        set(value) {
            field = value
            KvStore.defaultStore().apply { putParcelable("feedback_user_feedback_config", value) }
        }

    /**
     * Built with the application context on first access and registered with this object as its
     * listener, so detected screenshots arrive in onScreenshot.
     */
    private val feedbackServiceLazy by lazy {
        ScreenshotDetector(FrameworkFacade.getInstance().application).apply {
            setListener(this@FeedbackFloatManager)
        }
    }

    val feedbackService: ScreenshotDetector
        get() = feedbackServiceLazy

    /**
     * Ignores the screenshot unless the top activity provides a bridge source that is both a
     * WebViewHost and a PageHost, and aborts if the submit URL resolves to null or empty.
     */
    override fun onScreenshot(screenshot: ScreenshotDetector.Screenshot) {
        var activity = ActivityUtil.getTopActivity()
        if (activity !is BridgeSourceProvider) {
            return
        }
        val bridgeSourceProvider: BridgeSourceProvider = activity
        if (bridgeSourceProvider.bridgeSource is WebViewHost
            && bridgeSourceProvider.bridgeSource is PageHost
        ) {
            val pageHost: PageHost =
                bridgeSourceProvider.bridgeSource as PageHost
            val pageFeedbackConfig =
                pageHost.getExtra(
                    "feedback_user_feedback_config",
                    UserFeedbackConfig::class.java
                )
            val submitPageUrl = resolveSubmitPageUrl(pageFeedbackConfig)
            if (submitPageUrl.isNullOrEmpty()) {
                Logger2.log("submitPageUrl is empty")
                return
            }
            val feedbackPageUrl =
                (pageHost as WebViewHost).pagePath()
            var screenshotFile: JsonObject2? = null
            // A page-level enableScreenshot value overrides the global one and also skips the URL
            // intercept check. Only when the page leaves it null do the global flag and the
            // feedback service's URL matching decide.
            if (pageFeedbackConfig?.enableScreenshot != null) {
                if (!pageFeedbackConfig.enableScreenshot) {
                    Logger2.log("page enableScreenshot is false")
                    return
                }
            } else {
                if (!resolveEnableScreenshot()) {
                    Logger2.log("global enableScreenshot is false")
                    return
                }
                val dgFeedback =
                    DGServiceManager.get(IDGFeedbackService::class.java)
                val interceptUrl =
                    dgFeedback?.matching(activity, feedbackPageUrl)
                if (interceptUrl == true) {
                    Logger2.log("global enableScreenshot url is intercept :%s", feedbackPageUrl)
                    return
                }
            }

            val mediaService =
                DGServiceManager.get(IDGMediaService::class.java)
            if (mediaService == null) {
                Logger2.log("IDGMediaService no impl")
                return
            }
            var thumbnailBitmap: Bitmap? = null
            // Any exception in this block is swallowed and leaves thumbnailBitmap null, which the
            // check after the block turns into an abort.
            try {
                val bitmap: Bitmap? = mediaService.screenShot(activity)
                val imgFile = mediaService.generateCacheImagePath()
                screenshotFile =
                    JsonObject2()
                        .put(
                            "path",
                            mediaService.toSchemePath(imgFile)
                        )
                        .put("size", bitmap?.getByteCount())
                        .put("with", bitmap?.getWidth())
                        .put("height", bitmap?.getHeight())
                if (bitmap == null) {
                    Logger2.log("截图保存失败,中止反馈")
                    return
                }
                // The thumbnail width is fixed at 86dp and its height keeps the aspect ratio. For
                // example, a 1080x2340 screenshot with 86dp = 258px gives 2340 * 258 / 1080 =
                // 559px.
                val overlayImgSize: Int = SizeUtil.dp2px(86.0f)
                val thumbnailHeight: Int =
                    (bitmap.getHeight() * overlayImgSize * 1.0f / bitmap.getWidth()).toInt()
                thumbnailBitmap = BitmapUtil.scale(
                    bitmap, overlayImgSize,
                    thumbnailHeight, false
                )
                // The full-size screenshot is written as JPEG to the cache path referenced in
                // screenshotFile; if saving fails, the feedback is dropped.
                if (thumbnailBitmap == null ||
                    !BitmapUtil.save(
                        bitmap, imgFile,
                        Bitmap.CompressFormat.JPEG, true
                    )
                ) {
                    Logger2.log("截图保存失败,中止反馈")
                    return
                }
            } catch (ignored: Exception) {
            }
            if (thumbnailBitmap == null) {
                Logger2.log("缩略图生成失败,中止反馈")
                return
            }
            // Business info comes from the page's extras and is nested in feedbackInfo beside the
            // page URL and the screenshot file.
            val businessInfo =
                pageHost.getExtra(
                    "feedback_user_feedback_business_info",
                    JsonObject2::class.java
                )
            val feedbackInfo =
                JsonObject2()
                    .put("feedbackPageUrl", feedbackPageUrl)
                    .put("businessInfo", businessInfo)
                    .put("screenshotFile", screenshotFile)
            // A random tag identifies this float so that openFeedbackPage can dismiss exactly this
            // instance. The float auto-dismisses after 3000 ms, is draggable, and starts at the
            // end edge, vertically centred and offset by 30dp.
            val overlayTag: String = UUID.randomUUID().toString()
            EasyFloat.with(activity)
                .setLayout(R.layout.f_float_screenshot_thumb) { v ->
                    this.bindThumbnailView(
                        thumbnailBitmap, activity, submitPageUrl, feedbackInfo,
                        overlayTag, v
                    )
                }
                .setSidePattern(SidePattern.RESULT_HORIZONTAL)
                .setAutoDismissDuration(3000)
                .setDragEnable(true)
                .setGravity(Gravity.END or Gravity.CENTER_VERTICAL, 0, SizeUtil.dp2px(30.0f))
                .setTag(overlayTag)
                .registerCallback {
                    // free the thumbnail once the float is gone
                    dismiss {
                        // The isRecycled check keeps a repeated dismiss from recycling twice, and
                        // clearing the variable drops the captured reference.
                        if (thumbnailBitmap?.isRecycled() == false) {
                            thumbnailBitmap?.recycle()
                            thumbnailBitmap = null
                        }
                    }
                }
                .show()
        }
    }

    /**
     * Uses the page config's URL when it is non-null and non-empty, otherwise the global config's
     * URL, which may itself be null or empty.
     */
    fun resolveSubmitPageUrl(config: UserFeedbackConfig?): String? {
        var submitPageUrl: String? = null
        if (config != null) {
            submitPageUrl = config.getSubmitPageUrl()
        }
        if (submitPageUrl == null || submitPageUrl.isEmpty()) {
            submitPageUrl = _userFeedbackConfig!!.getSubmitPageUrl()
        }
        return submitPageUrl
    }

    /**
     * Takes the page value first, then the global one, and returns true when both are null.
     */
    fun resolveAllowEditImage(config: UserFeedbackConfig?): Boolean {
        var allowEditImage: Boolean? = null
        if (config != null) {
            allowEditImage = config.getAllowEditImage()
        }
        if (allowEditImage == null) {
            allowEditImage = _userFeedbackConfig!!.getAllowEditImage()
        }
        return allowEditImage ?: true
    }

    /**
     * Takes the page value first, then the global one, and returns false when both are null.
     * onScreenshot calls it without a config, so only the global flag counts there.
     */
    fun resolveEnableScreenshot(config: UserFeedbackConfig? = null): Boolean {
        var enableScreenshot: Boolean? = null
        if (config != null) {
            enableScreenshot = config.getEnableScreenshot()
        }
        if (enableScreenshot == null) {
            enableScreenshot = _userFeedbackConfig!!.getEnableScreenshot()
        }
        return enableScreenshot != null && enableScreenshot
    }

    /**
     * Checks only the global config and ignores page overrides; a null value counts as disabled.
     */
    fun isScreenshotEnabled(): Boolean {
        return _userFeedbackConfig!!.getEnableScreenshot() == true
    }

    /**
     * Sets the overlay ImageView's height to the thumbnail's pixel height and makes a tap anywhere
     * on the float open the feedback page.
     */
    private fun bindThumbnailView(
        bitmap: Bitmap?, currentActivity: Activity, submitPageUrl: String?,
        feedbackInfo: JsonObject2?, overlayTag: String, v: View
    ) {
        val ivOverlay = v.findViewById<ImageView>(R.id.iv_overlay)!!
        val layoutParams = ivOverlay.getLayoutParams()
        layoutParams.height = if (bitmap == null) 0 else bitmap.height
        ivOverlay.setImageBitmap(bitmap)
        v.setOnClickListener { tv ->
            openFeedbackPage(
                currentActivity,
                submitPageUrl,
                feedbackInfo,
                overlayTag,
                tv
            )
        }
    }

    /**
     * Forwards to the submit URL with feedbackInfo serialized to a string under feedback_info,
     * then dismisses this float by its tag.
     */
    private fun openFeedbackPage(
        currentActivity: Activity, submitPageUrl: String?,
        feedbackInfo: JsonObject2?, overlayTag: String, v: View
    ) {
        DGRouter.with(currentActivity)
            .url(submitPageUrl)
            .putString("feedback_info", feedbackInfo.toString())
            .forward()
        EasyFloat.dismiss(overlayTag, true)
    }

    /**
     * A temporary show sets floatingShown, which allows listening even when the global config
     * disables screenshots; otherwise listening starts only if the global flag is on.
     */
    fun showFloatingButton(isTemp: Boolean = false) {
        if (isTemp) {
            floatingShown = true
        }
        if (isScreenshotEnabled() || floatingShown) {
            feedbackService.startListening()
        }
    }

    /**
     * Always stops listening. A non-temporary hide leaves floatingShown set, so the next show
     * still starts listening.
     */
    fun hideFloatingButton(isTemp: Boolean = false) {
        feedbackService.stopListening()
        if (isTemp) {
            floatingShown = false
        }
    }
}
