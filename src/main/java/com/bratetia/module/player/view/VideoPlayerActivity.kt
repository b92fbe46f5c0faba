/*
 * Hosts a video player fragment built from a serialized parameter bean, and layers tap-driven
 * controls, a lock and orientation switching over it. initView takes the bean from the intent, or
 * from a newer bean with the same guid sent over the event bus. It builds the fragment through the
 * factory and wires its callback, so progress, buffering, errors and start/stop update the seek
 * bar and icons. Rotation requests from the sensor, the orientation button and the bean's
 * first-show setting all pass through changeOrientation, which checks a bitmask of supported
 * orientations. Controls auto-hide after 5000 ms through one shared Runnable, and while locked,
 * back presses and sensor rotation are ignored.
 */
package com.bratetia.module.player.view

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.OrientationEventListener
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.SeekBar
import com.bratetia.library.livebus.LiveEventBus
import com.bratetia.library.router.annotation.RouterAnno
import com.bratetia.library.uikit.DGUIKit
import com.bratetia.library.uikit.utils.DGResource
import com.bratetia.module.base.BaseCommonActivity
import com.bratetia.module.player.bean.VideoPlayerBean
import app.res.ErrorCode
import app.core.common.util.screen.ScreenUtils
import media.player.MediaPlayerFactory
import media.player.PlayerControl
import media.player.PlayerDrawables
import media.player.PlayerRegistry
import media.player.PlayerViewIds
import media.player.ui.PlayerLayoutBinding
import video.player.BaseVideoFragment
import kotlin.math.abs

/**
 * The caller passes its parameters as a serializable extra keyed "player_params", which initView
 * reads.
 */
@RouterAnno(path = "activity_live_rtsp_player")
class VideoPlayerActivity : BaseCommonActivity<PlayerLayoutBinding>() {

    companion object

    /**
     * Set by initView and null until then; every player call uses a safe call, so it does nothing
     * while no fragment exists.
     */
    private var playerFragment: BaseVideoFragment? = null
    /**
     * While true, sensor rotation and back presses are ignored, and a tap reveals only the lock
     * icon.
     */
    private var isLocked: Boolean = false

    /**
     * Replaced when the event bus delivers a bean whose guid equals the held one.
     */
    private var playerBean: VideoPlayerBean? = null

    /**
     * Cleared by the orientation button so the sensor stops overriding a manual choice; only
     * unlocking sets it back to true.
     */
    private var autoRotate = true
    /**
     * changeOrientation compares requests with this value and skips a request equal to it.
     */
    private var currentOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT

    /**
     * Evaluated once, at first use, from whatever bean is held then, so later bean replacements
     * leave it unchanged; with no bean value, both the portrait and landscape flags are OR-ed in.
     */
    private val supportedOrientations: Int by lazy {
        playerBean?.supportedScreenOrientation
            ?: (VideoPlayerBean.ORIENTATION_PORTRAIT or VideoPlayerBean.ORIENTATION_LANDSCAPE)
    }

    /**
     * Sensor angles near 90 (71–109) request reverse landscape, angles near 270 (251–289) request
     * landscape, and 0–20 or 340–360 request portrait; angles in the gaps, and -1 when the device
     * lies flat, change nothing.
     */
    private val orientationListener: OrientationEventListener by lazy {
        object : OrientationEventListener(this) {
            override fun onOrientationChanged(orientation: Int) {
                if (isLocked || !autoRotate) {
                    return
                }
                // Example: a reading of 95 requests reverse landscape with the right-landscape
                // mask, while a reading of 45 requests nothing.
                if (orientation > 70 && orientation < 110) {
                    changeOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE,
                        VideoPlayerBean.ORIENTATION_LANDSCAPE_RIGHT)
                } else if (orientation > 250 && orientation < 290) {
                    changeOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
                        VideoPlayerBean.ORIENTATION_LANDSCAPE_LEFT)
                } else if (orientation in 0..20 || orientation in 340..360) {
                    changeOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
                        VideoPlayerBean.ORIENTATION_PORTRAIT)
                }
            }
        }
    }

    /**
     * Shared by both touch listeners; onDown returns true so that the detector keeps receiving the
     * gesture and can confirm a single tap.
     */
    private val gestureDetector: GestureDetector by lazy {
        GestureDetector(this, object : GestureDetector.SimpleOnGestureListener() {
            override fun onDown(e: MotionEvent): Boolean {
                // Cancels a pending auto-hide, so controls don't vanish while the user is
                // touching.
                mBinding.root.removeCallbacks(hideControlsCallback)
                return true
            }

            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                // The lock icon's visibility decides the case: if it is visible, a tap hides all
                // controls; otherwise the tap shows only the lock icon (when locked) or all
                // controls, then restarts the hide timer.
                if (mBinding.ivFullscreen.visibility == View.VISIBLE) {
                    setControlsVisibility(View.GONE)
                } else {
                    if (isLocked) {
                        mBinding.ivFullscreen.visibility = View.VISIBLE
                    } else {
                        setControlsVisibility(View.VISIBLE)
                    }
                    scheduleHideControls()
                }
                return true
            }
        })
    }

    // A single Runnable instance, so that removeCallbacks can cancel a pending hide.
    private val hideControlsCallback = Runnable {
        setControlsVisibility(View.GONE)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initListener() {
        super.initListener()
        // Only releasing the thumb seeks, passing the progress as a long, so dragging does not
        // seek on every change.
        mBinding.videoSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {

            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                playerFragment?.seekTo(seekBar.progress.toLong())
            }

        })
        // The click handlers are bound per view: ivFullscreen toggles the lock, ivBack stops
        // playback, ivPause switches orientation, tvTime retries, and frameLayout and ivPlay feed
        // the gesture detector.
        mBinding.navigationBar
            .setOnBackClickListener(::onBackClick)
        mBinding.ivFullscreen
            .setOnClickListener(::toggleLock)
        mBinding.ivBack
            .setOnClickListener(::onPlayClick)
        mBinding.ivPause
            .setOnClickListener(::onFullscreenClick)
        mBinding.frameLayout
            .setOnTouchListener(::onGestureTouchPrimary)
        mBinding.ivPlay
            .setOnTouchListener(::onGestureTouchSecondary)
        mBinding.tvTime
            .setOnClickListener(::onRetryClick)
    }

    /**
     * Hides the error text that was tapped and restarts playback; onError shows the text again if
     * loading fails.
     */
    private fun onRetryClick(view: View) {
        view.visibility = View.GONE
        playerFragment?.start()
    }

    private fun onGestureTouchSecondary(view: View, event: MotionEvent): Boolean {
        return gestureDetector.onTouchEvent(event)
    }

    private fun onGestureTouchPrimary(view: View, event: MotionEvent): Boolean {
        return gestureDetector.onTouchEvent(event)
    }

    /**
     * Disables sensor rotation, then goes to left landscape from portrait or to portrait
     * otherwise, still subject to the supported mask.
     */
    private fun onFullscreenClick(view: View) {
        autoRotate = false
        if (ScreenUtils.isPortrait()) {
            changeOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
                VideoPlayerBean.ORIENTATION_LANDSCAPE_LEFT)
        } else {
            changeOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
                VideoPlayerBean.ORIENTATION_PORTRAIT)
        }
    }

    private fun onPlayClick(view: View) {
        playerFragment?.stop()
    }

    /**
     * While locked the press is swallowed; onBackClick always finishes, but the navigation bar
     * that triggers it is hidden while locked.
     */
    override fun onBackPressed() {
        if (!isLocked) {
            super.onBackPressed()
        }
    }

    private fun onBackClick(view: View) {
        finish()
    }

    /**
     * Both events are observed with this activity as lifecycle owner and filtered by guid, so
     * events for other player instances are ignored.
     */
    override fun initObserve() {
        super.initObserve()
        LiveEventBus.get<VideoPlayerBean>("player_data_change")
            .observe(this) {
                onPlayerDataChanged(it as VideoPlayerBean)
            }
        LiveEventBus.get<String?>("player_exit")
            .observe(this) {
                onPlayerExit(it as String?)
            }
    }

    /**
     * A matching bean replaces the held one and reruns initView, which creates a new fragment and
     * swaps it in.
     */
    private fun onPlayerDataChanged(it: VideoPlayerBean) {
        if (TextUtils.equals(it.guid, playerBean?.guid)) {
            playerBean = it
            initView()
        }
    }

    private fun onPlayerExit(it: String?) {
        if (TextUtils.equals(it, playerBean?.guid)) {
            finish()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        currentOrientation = newConfig.orientation
    }

    /**
     * Any pending hide is cancelled first. Locking shows the closed icon and hides both bars,
     * leaving only the lock icon until the timer hides it. Unlocking shows all controls and turns
     * sensor rotation back on. The flag flips last, so the branch tests the state from before the
     * tap.
     */
    private fun toggleLock(view: View) {
        mBinding.root.removeCallbacks(hideControlsCallback)
        if (isLocked) {
            mBinding.ivFullscreen.setImageResource(PlayerDrawables.LOCK_OPEN)
            setControlsVisibility(View.VISIBLE)
            autoRotate = true
        } else {
            mBinding.ivFullscreen.setImageResource(PlayerDrawables.LOCK_CLOSED)
            mBinding.navigationBar.visibility = View.GONE
            mBinding.layoutBottom.visibility = View.GONE
            scheduleHideControls()
        }
        isLocked = !isLocked
    }

    /**
     * ivFullscreen is the lock button, so it is hidden and shown together with both bars.
     */
    private fun setControlsVisibility(visibility: Int) {
        mBinding.navigationBar.visibility = visibility
        mBinding.ivFullscreen.visibility = visibility
        mBinding.layoutBottom.visibility = visibility
    }

    /**
     * A request equal to the current one is skipped; otherwise it is applied only if the mask
     * shares a bit with supportedOrientations. Example: if only portrait is supported, a landscape
     * request changes neither the orientation nor the icon.
     */
    private fun changeOrientation(orientation: Int, mask: Int) {
        if (currentOrientation == orientation) {
            return
        }
        if ((mask and supportedOrientations) != 0) {
            requestedOrientation = orientation
            currentOrientation = orientation
            playerFragment?.setSpeed(currentOrientation)
            if (currentOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                mBinding.ivPause.setImageResource(PlayerDrawables.ORIENTATION_PORTRAIT_ICON)
            } else {
                mBinding.ivPause.setImageResource(PlayerDrawables.ORIENTATION_LANDSCAPE_ICON)
            }
        }
    }

    /**
     * Removing first keeps at most one pending hide, so repeated taps restart the 5000 ms window
     * instead of stacking hides.
     */
    private fun scheduleHideControls() {
        mBinding.root.removeCallbacks(hideControlsCallback)
        mBinding.root.postDelayed(hideControlsCallback, 5000)
    }

    override fun initView() {
        super.initView()
        // The intent extra is read only when no bean is held, so a bean delivered by the event bus
        // is kept; the cast requires the extra to be present and to be a VideoPlayerBean.
        if (playerBean == null) {
            playerBean =
                intent.getSerializableExtra("player_params") as VideoPlayerBean
        }
        val videoPlayerBean = playerBean
        // The factory chooses the fragment from the bean's playerCore; a null result is reported
        // below to the guid's listener as INVALID_PARAMETER_TYPE, and the activity then finishes.
        val playerFragment = MediaPlayerFactory.createPlayer(videoPlayerBean?.playerCore)
        if (playerFragment != null) {
            val transaction = supportFragmentManager.beginTransaction()
            val bundle = Bundle()
            bundle.putSerializable("key_video_player", playerBean)
            playerFragment.arguments = bundle
            transaction.replace(PlayerViewIds.CONTAINER, playerFragment)
            // After the state is saved, a plain commit throws IllegalStateException, so the
            // variant that allows state loss is used then.
            if (supportFragmentManager.isStateSaved) {
                transaction.commitAllowingStateLoss()
            } else {
                transaction.commit()
            }
        }
        this.playerFragment = playerFragment
        if (this.playerFragment == null) {
            val listener = PlayerRegistry.getListener(playerBean?.guid)
            listener?.onError(playerBean, ErrorCode.INVALID_PARAMETER_TYPE.errCode,
                ErrorCode.INVALID_PARAMETER_TYPE.errMsg)
            finish()
            return
        }
        // The fragment's events drive the UI: progress feeds the seek bar, onBuffering passes its
        // argument straight through as a visibility value, and errors show tvTime as a retry
        // prompt and go to the registered listener.
        this.playerFragment?.setCallback(object : PlayerControl.PlayerCallback {
            override fun onProgress(currentDuration: Long, totalDuration: Long) {
                mBinding.videoSeekBar.setCurrentDuration(currentDuration)
                mBinding.videoSeekBar.setTotalDuration(totalDuration)
            }

            override fun onSeek(progress: Long) {
                mBinding.videoSeekBar.setSecondaryProgress(progress)
            }

            override fun onError(what: Int, msg: String?) {
                mBinding.tvTime.visibility = View.VISIBLE
                mBinding.tvTime.text = "加载失败[$what], 点击重试"
                val listener = PlayerRegistry.getListener(playerBean?.guid)
                listener?.onError(playerBean, what, msg)
            }

            override fun onBuffering(show: Int) {
                mBinding.progressBar.visibility = show
            }

            override fun onStart() {
                mBinding.ivBack.setImageResource(PlayerDrawables.PAUSE_ICON)
                // Queues an auto-hide in 5000 ms once playback starts.
                mBinding.root.postDelayed(hideControlsCallback, 5000)
            }

            // Stopping keeps controls up: the pending hide is cancelled, and either the lock icon
            // alone or all controls are shown.
            override fun onStop() {
                mBinding.ivBack.setImageResource(PlayerDrawables.PLAY_ICON)
                mBinding.root.removeCallbacks(hideControlsCallback)
                if (isLocked) {
                    mBinding.ivFullscreen.visibility = View.VISIBLE
                } else {
                    setControlsVisibility(View.VISIBLE)
                }
            }

            override fun onComplete() {
                val listener = PlayerRegistry.getListener(playerBean?.guid)
                listener?.onComplete(playerBean)
            }
        })
        if (videoPlayerBean != null) {
            // 0xff000000, opaque black, is passed as the second argument to getColor.
            mBinding.root.setBackgroundColor(DGResource.getColor(videoPlayerBean.backgroundColor,
                0xff000000.toInt()))
            // A blurred background is loaded with Glide and BlurTransformation(25, 6); otherwise
            // the uikit image engine loads it, and the call is skipped if no engine is returned.
            if (videoPlayerBean.isBlurEffect) {
                com.bumptech.glide.Glide.with(this)
                    .load(videoPlayerBean.backgroundImage)
                    .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(jp.wasabeef.glide.transformations.BlurTransformation(25, 6)))
                    .into(mBinding.ivPlay)
            } else {
                DGUIKit.getInstance().getImageEngine()?.loadImage(mBinding.ivPlay,
                    videoPlayerBean.backgroundImage)
            }
        }
        mBinding.videoSeekBar.isEnabled = true
        mBinding.navigationBar
            .setTinkerColor(Color.WHITE)
            .setShowStatusBar(true)
            .setTitleText(videoPlayerBean?.title ?: "")
            .setBackgroundResource(PlayerDrawables.NAVIGATION_BACKGROUND)
        // The seek bar starts at zero and stays there until the first onProgress.
        mBinding.videoSeekBar.apply {
            setCurrentDuration(0)
            setTotalDuration(0)
        }
        applyFirstShowOrientation()
    }

    /**
     * An empty value skips the change, while null or any unrecognised string falls to the else
     * branch and requests portrait. Example: "landscape-right" requests reverse landscape with the
     * right mask.
     */
    private fun applyFirstShowOrientation() {
        if (playerBean?.firstShowOrientation?.isEmpty() == true) {
            return
        }
        val targetPayload: Pair<Int, Int> = when (playerBean?.firstShowOrientation) {
            "landscape-left" -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE to VideoPlayerBean.ORIENTATION_LANDSCAPE_LEFT
            "landscape-right" -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE to VideoPlayerBean.ORIENTATION_LANDSCAPE_RIGHT
            else -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT to VideoPlayerBean.ORIENTATION_PORTRAIT
        }
        changeOrientation(targetPayload.first, targetPayload.second)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Draws edge to edge with a transparent status bar and a black navigation bar, and keeps
        // the screen on during playback.
        window?.let { window ->
            window.statusBarColor = Color.TRANSPARENT
            window.navigationBarColor = Color.BLACK
            window.setDecorFitsSystemWindows(false)
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        findViewById<FrameLayout>(android.R.id.content)?.let { contentView ->
            contentView.windowInsetsController?.run {
                setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS)
                setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS)
                hide(WindowInsets.Type.systemBars())
            }
            contentView.setOnApplyWindowInsetsListener(::onApplyInsets)
        }
        window.setDecorFitsSystemWindows(false)
        window.decorView.windowInsetsController?.run {
            hide(WindowInsets.Type.systemBars())
            setSystemBarsBehavior(2)
        }
    }

    /**
     * If the navigation bar is visible, the root's bottom margin becomes the absolute difference
     * between the bar's bottom and top insets; for example, bottom 48 and top 0 give 48. The
     * margin is left as it was when the bar is hidden. The insets are returned unchanged.
     */
    private fun onApplyInsets(view: View, insets: WindowInsets): WindowInsets {
        if (insets.isVisible(WindowInsets.Type.navigationBars())) {
            (mBinding.getRoot().layoutParams as ViewGroup.MarginLayoutParams).run {
                val result = insets.getInsets(WindowInsets.Type.navigationBars())
                bottomMargin = abs(result.bottom - result.top)
            }
        }
        return insets
    }

    override fun onResume() {
        super.onResume()
        // Sensor rotation is listened for only between onResume and onStop.
        orientationListener.enable()
    }

    override fun onStop() {
        super.onStop()
        orientationListener.disable()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes this guid's registry listener, so it gets no further error or completion
        // reports.
        playerBean?.let {
            PlayerRegistry.unregisterListener(it.guid)
        }
    }
}
