/*
 * Shows a configurable splash screen at launch, then hands off either to a URL that came with the
 * launch intent or to the home bridge page. Loading the configuration waits for privacy consent.
 * SplashViewModel then publishes a LauncherConfigBean, and this activity uses it to size the
 * splash media, place the skip button and start a countdown. The skip click, the countdown ending,
 * a null config and a config with no media all lead to finishLaunch. The launchHandled flag lets
 * only the first of these route the app and report the startup event.
 */
package com.bratetia.module.launcher.view

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.activity.viewModels
import app.module.common.log.Logger2
import app.common.thread.MainThreadExecutor
import app.core.base.analytics.event.AnalyticsEvent
import app.core.base.analytics.event.AnalyticsManager
import app.common.util.DensityUtil
import app.core.common.util.screen.ScreenUtils
import app.common.util.StatusBarUtils
import app.res.binding.LottieLayoutBinding
import app.privacy.PrivacyHelper
import app.splash.SplashViewModel
import com.airbnb.lottie.LottieDrawable
import com.bratetia.library.base.FrameworkFacade
import com.bratetia.library.router.impl.Callback
import com.bratetia.library.router.impl.DGRouter
import com.bratetia.library.router.impl.RouterErrorResult
import com.bratetia.library.router.impl.RouterRequest
import com.bratetia.library.router.impl.RouterResult
import com.bratetia.library.router.status.ComponentActivityStack
import com.bratetia.library.uikit.DGUIKit
import com.bratetia.library.uikit.utils.DGPageUtils
import com.bratetia.library.uikit.utils.DGResource
import com.bratetia.module.base.BaseCommonActivity
import com.bratetia.module.base.constant.PageKey
import com.bratetia.module.model.config.LauncherConfigBean
import java.text.DecimalFormat

class LauncherActivity : BaseCommonActivity<LottieLayoutBinding>() {

    /**
     * Scoped to this activity; its launcherConfigData, observed in initListener, drives the whole
     * splash.
     */
    private val splashViewModel: SplashViewModel by viewModels();

    /**
     * Kept so onDestroy can cancel it; otherwise onFinish could run after the activity is gone.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Set by the first finishLaunch call; every later trigger returns early, so routing and
     * reporting happen once.
     */
    private var launchHandled = false
    /**
     * Set when the countdown ends while another activity is on top, so onResume can finish the
     * launch when this screen is visible again.
     */
    private var finishPending = false

    override fun initView() {
        super.initView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        intent?.also {
            // Only the component and selector are nulled; the data string and the open_url extra,
            // which finishLaunch reads later, stay untouched.
            it.component = null
            it.selector = null
        }
        // Only an empty string passes the check below; a null uri gives null?.isEmpty() == null,
        // which is not true, so a null uri never finishes here.
        var uri: String? = intent?.dataString ?: intent?.getStringExtra("open_url")

        if (uri?.isEmpty() == true && !isTaskRoot) {
            // finish() does not return from onCreate, so hiding the status bar still runs.
            finish()
        }
        // Any exception is swallowed so the splash still shows with the status bar visible.
        try {
            DGPageUtils.hideSystemStatusBar(this)
        } catch (e:Exception){

        }

    }

    override fun onResume() {
        super.onResume()
        if (finishPending) {
            finishPending = false
            finishLaunch()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
    }

    override fun initListener() {
        super.initListener()
        // A null config skips the splash entirely; a non-null one lays out media and skip button.
        splashViewModel.launcherConfigData.observe(this){
            if (it == null) {
                finishLaunch()
            }else {
                applyLauncherConfig(it)
            }
        }
    }

    override fun initData() {
        super.initData()
        // The config is requested only after consent; from the dialog, the framework is first told
        // of the agreement, and the callback's arguments go unused.
        if (PrivacyHelper.isPrivacyAccepted()) {
            splashViewModel.loadLauncherConfig()
        } else {
            PrivacyHelper.showPrivacyDialog(supportFragmentManager) { index, button, alert ->
                FrameworkFacade.onPrivacyAgreed()
                splashViewModel.loadLauncherConfig()
            }
        }
    }

    private fun applyLauncherConfig(config: LauncherConfigBean) {
        // If showSplashImage finds no media it already calls finishLaunch, yet the countdown set
        // up here still starts; its later finishLaunch returns early because of launchHandled.
        showSplashImage(config)
        layoutSkipButton(config)
    }

    private fun showSplashImage(config: LauncherConfigBean) {
        // A Lottie URL wins over a static image; both are shown in the same lottieView.
        if (!TextUtils.isEmpty(config.lottie)) {
            mBinding.lottieView.apply {
                visibility = View.VISIBLE
                repeatCount = LottieDrawable.INFINITE
                setAnimationFromUrl(config.lottie!!)
                playAnimation()
            }
        } else if (!TextUtils.isEmpty(config.image)) {
            DGUIKit.getInstance().imageEngine.loadImage(mBinding.lottieView, config.image);
            mBinding.lottieView.visibility = View.VISIBLE
        } else {
            mBinding.lottieView.visibility = View.GONE
            finishLaunch()
            return;
        }

        var scaleType = ImageView.ScaleType.CENTER_CROP
        // A null, zero or negative size counts as unset.
        val showWidth = (config.imageWidth?.toInt() ?: 0) > 0
        val showHeight = (config.imageHeight?.toInt() ?: 0) > 0
        val screenWidth = ScreenUtils.screenWidth()
        val screenHeight = ScreenUtils.screenHeight()

        var displayWidth = ViewGroup.LayoutParams.WRAP_CONTENT
        var displayHeight = ViewGroup.LayoutParams.WRAP_CONTENT
        var gtWidthScreen = false
        var gtHeightScreen = false

        // A size larger than the screen becomes MATCH_PARENT. For example, if dpToPx gives 1200 px
        // for the width and the screen is 1080 px wide, the width fills the parent.
        if (showWidth) {
            displayWidth = DensityUtil.dpToPx(config.imageWidth!!.toInt())
            gtWidthScreen = displayWidth > screenWidth
            if (gtWidthScreen) {
                displayWidth = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
        if (showHeight) {
            displayHeight = DensityUtil.dpToPx(config.imageHeight!!.toInt())
            gtHeightScreen = displayHeight > screenHeight
            if (gtHeightScreen) {
                displayHeight = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }

        // If only one dimension is set and it overflows the screen, the other dimension also fills
        // the parent and FIT_CENTER keeps the whole image visible.
        if (gtHeightScreen && (!showWidth)) {
            scaleType = ImageView.ScaleType.FIT_CENTER
            displayWidth = ViewGroup.LayoutParams.MATCH_PARENT
        }
        if (gtWidthScreen && (!showHeight)) {
            scaleType = ImageView.ScaleType.FIT_CENTER
            displayHeight = ViewGroup.LayoutParams.MATCH_PARENT
        }
        // With neither size set, the media fills the parent under the default CENTER_CROP.
        if (!showHeight && !showWidth) {
            displayHeight = ViewGroup.LayoutParams.MATCH_PARENT
            displayWidth = ViewGroup.LayoutParams.MATCH_PARENT
        }
        // 设置现有 LayoutParams 的宽度和高度
        val params = mBinding.lottieView.layoutParams
        params.width = displayWidth
        params.height = displayHeight
        mBinding.lottieView.scaleType = scaleType
        // White is passed as the default for a missing or unparsable background color.
        mBinding.parentLayout.setBackgroundColor(
            DGResource.getColor(
                config.backgroundColor,
                Color.WHITE
            )
        )

        if (!config.url.isNullOrEmpty()) {
            // A tap routes to config.url with the launch extras, but it does not set
            // launchHandled, so the countdown keeps running behind the opened page.
            mBinding.parentLayout.setOnClickListener {
                DGRouter.with(this)
                    .url(config.url)
                    .putAll(intent?.extras)
                    .forward()
            }
        }
    }

    private fun layoutSkipButton(config: LauncherConfigBean) {
        // The larger of the status bar height and 16 dp. Top positions add it to paddingY so the
        // button clears the status bar; bottom positions use paddingY alone.
        val margin =
            maxOf(StatusBarUtils.statusBarHeight(), DensityUtil.dpToPx(16f))
        // A configured offset replaces the margin; it is not added to it.
        val paddingX =
            if (config.skippedBtnXOffset == null) margin else DensityUtil.dpToPx(config.skippedBtnXOffset.toFloat())
        val paddingY =
            if (config.skippedBtnYOffset == null) margin else DensityUtil.dpToPx(config.skippedBtnYOffset.toFloat())
        val lp = mBinding.contentLayout.layoutParams as FrameLayout.LayoutParams

        // Codes 0, 2 and 3 pick corners; any other value, including 1, falls to top-right. For
        // example, code 0 with no offsets and a status bar taller than 16 dp gives leftMargin
        // equal to the status bar height and topMargin twice it.
        when (config.skippedBtnPosition) {
            0 -> {
                //左上角按钮
                lp.gravity = Gravity.START or Gravity.TOP
                lp.leftMargin = paddingX
                lp.topMargin = margin + paddingY
            }
            2 -> {
                //右下角按钮
                lp.gravity = Gravity.END or Gravity.BOTTOM
                lp.rightMargin = paddingX
                lp.bottomMargin = paddingY
            }
            3 -> {
                //左下角按钮
                lp.gravity = Gravity.START or Gravity.BOTTOM
                lp.leftMargin = paddingX
                lp.bottomMargin = paddingY
            }
            else -> {
                //右上角按钮
                lp.gravity = Gravity.END or Gravity.TOP
                lp.rightMargin = paddingX
                lp.topMargin = margin + paddingY
            }
        }

        val messageView = mBinding.messageView
        // With no title the button is hidden, but the countdown still runs; onTick then skips the
        // text updates.
        if (TextUtils.isEmpty(config.skippedBtnTitle)) {
            //是否跳过按钮
            messageView.visibility = View.GONE
        } else {
            messageView.visibility = View.VISIBLE

            val defaultBackground = DGResource.getColor("#80000000")
            val background =
                DGResource.getColor(config.skippedBtnBackgroundColor, defaultBackground)
            //设置圆角背景
            val bg = GradientDrawable()
            bg.setColor(background)
            // A 100 dp radius rounds a short button into a pill shape.
            bg.cornerRadius = DensityUtil.dpToPx(100f).toFloat()
            // The background goes on the container, while the click listener is on messageView.
            mBinding.contentLayout.background = bg

            //字体、字色
            messageView.text = config.skippedBtnTitle
            messageView.setTextColor(DGResource.getColor(config.skippedBtnTitleColor, Color.WHITE))

            messageView.setOnClickListener { finishLaunch() }
        }

        // The countdown is in seconds; zero or less hands off immediately.
        if (config.countdown > 0) {
            startCountdown(config.countdown,config.skippedBtnTitle)
        } else {
            finishLaunch()
        }
    }


    private fun startCountdown(
        duration: Int,
        title:String?
    ) {
        // Pads seconds to two digits, so a title "Skip" with 5 seconds left shows "Skip 05".
        val format = DecimalFormat("00")
        val hasDown= !TextUtils.isEmpty(title)
        countDownTimer = object : CountDownTimer(duration * 1000L, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                if (hasDown){
                    // Rounds up, so 4990 ms left shows 5; the positive check keeps 00 off the
                    // button.
                    val seconds: Int = Math.ceil((millisUntilFinished / 1000.0)).toInt()
                    if (seconds > 0) {
                        val text = title.toString() + " " + format.format(seconds.toLong())
                        mBinding.messageView.text = text
                    }
                }
            }

            override fun onFinish() {
                // When a page opened by the background tap is on top, the hand-off waits for
                // onResume instead of routing from behind it.
                if (ComponentActivityStack.getInstance().topActivity !is LauncherActivity) {
                    finishPending = true
                    return
                }
                finishLaunch()
            }
        }
        countDownTimer?.start()
    }

    private fun finishLaunch() {
        if (launchHandled) {
            return
        }
        launchHandled = true
        // The data URI takes precedence; the open_url extra is read only when the data URI is
        // empty.
        var openUrl:String? = intent?.dataString
        if (TextUtils.isEmpty(openUrl)) {
            openUrl = intent?.getStringExtra("open_url")
        }
        if (TextUtils.isEmpty(openUrl)) {
            openMainPage()
            reportLaunch("main",null)
        } else {
            // The event is reported before routing, so it is sent even if the route fails.
            reportLaunch("share_h5",openUrl)
            DGRouter.with(this)
                .url(openUrl)
                .putAll(intent.extras)
                .forward(object : Callback {
                    override fun onSuccess(result: RouterResult) {
                        // Success finishes the splash after 500 ms; an error falls back to the
                        // home page, and a cancel leaves this activity open.
                        MainThreadExecutor.postDelayed(500) {
                            finish()
                        }
                    }

                    override fun onCancel(request: RouterRequest?) {
                    }

                    override fun onError(errorResult: RouterErrorResult) {
                        openMainPage()
                    }

                    override fun onEvent(result: RouterResult?, errorResult: RouterErrorResult?) {
                    }
                })
        }
    }

    private fun openMainPage() {
        // Opens the home bridge page and applies a fade transition once it has started; only
        // success finishes this activity.
        DGRouter.with(this)
            .host(PageKey.Bridge.module)
            .path(PageKey.Bridge.ACTIVITY_BRIDGE_HOME)
            .afterStartAction(::applyFadeTransition)
            .forward(object : Callback {
                override fun onSuccess(result: RouterResult) {
                    MainThreadExecutor.postDelayed(500) {
                        finish()
                    }
                }

                override fun onCancel(request: RouterRequest?) {
                }

                override fun onError(errorResult: RouterErrorResult) {
                }

                override fun onEvent(result: RouterResult?, errorResult: RouterErrorResult?) {
                }
            });
    }

    private fun reportLaunch(scenes: String? = null, openUrl:String? = null) {
        var scenes = scenes
        // A null or empty scene is reported as "other"; the value is also stored as the analytics
        // manager's current scene before the event is sent.
        if (TextUtils.isEmpty(scenes)) {
            scenes = "other"
        }
        AnalyticsManager.getInstance().scene = scenes
        AnalyticsEvent.of("evt_startup")
            .put("scenes", scenes)
            .put("open_url", openUrl)
            .report()
        Logger2.log("------>launcher: 上报APP启动:$scenes openUrl:$openUrl")
    }

    private fun applyFadeTransition(){
        // Uses the platform fade animations for the switch from the splash to the home page.
        overridePendingTransition(
            android.R.anim.fade_in,
            android.R.anim.fade_out
        )
    }
}
