/*
 * Runs the app's launch screen: it tells a fresh launch from a re-entry into an existing task,
 * reports the startup scene to analytics, and always ends by routing to a target or a home screen
 * and finishing itself. A fresh launch requests storage permissions, and both grant and denial
 * lead to navigateFromIntent, which routes a deep link at once or asks SplashViewModel to load
 * launch config. The observed config drives showLaunchMedia (Lottie or image sized from dp values)
 * and layoutSkipButton (placement, style, countdown). Every exit goes through navigateToTarget,
 * and countDownTimer is the shared state that skip and onDestroy cancel.
 */
package com.bratetia.yst.launcher.activity;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GravityCompat;

import com.bratetia.library.adapter.ActivityStatusManager;
import com.bratetia.library.common.utils.ConvertUtils;
import app.core.common.permission.PermissionListener;
import app.core.library.permission.PermissionRequest;
import app.core.base.analytics.event.AnalyticsEvent;
import platform.core.base.thread.ThreadUtils;
import com.bratetia.library.uikit.tabbar.DGLottieAnimationView;
import app.util.ActivityUtil;
import app.module.common.log.Logger2;
import app.core.common.util.screen.ScreenUtils;
import com.bratetia.yst.common.app.BaseDataBindingActivity;
import app.module.common.ui.binding.ActivityBindingConfig;
import com.bratetia.yst.common.router.UrlRouter;
import com.bratetia.yst.launcher.R;
import com.bratetia.yst.launcher.databinding.LauncherActivityLauncherBinding;
import app.splash.SplashViewModel;
import com.bratetia.module.model.config.LauncherConfigBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.resource.bitmap.FitCenter;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 启动入口
 */
public class YSTLauncherActivity extends BaseDataBindingActivity<LauncherActivityLauncherBinding> {

    /**
     * Set in prepareData and dereferenced by navigateFromIntent, so it must be assigned before a
     * permission callback reaches that method.
     */
    public SplashViewModel viewModel;
    /**
     * Shows either the Lottie animation or the Glide-loaded image, and is also the tap target that
     * opens the config URL.
     */
    public DGLottieAnimationView lottieView;
    public TextView skipButton;
    public ImageView splashImage;

    /**
     * Null until startCountdown runs; each call replaces the previous timer reference.
     */
    public CountDownTimer countDownTimer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        ActivityUtil.beforeCreate(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        super.initView();
        Intent intent = getIntent();
        if (intent != null) {
            // Clears the explicit component and selector of the launch intent; its data, read
            // below via getData and getDataString, is left as is.
            intent.setComponent(null);
            intent.setSelector(null);
        }
        // Not the task root means this activity was started on top of an existing task, so that
        // path routes or finishes and returns without showing the splash or requesting
        // permissions.
        if (!isTaskRoot() && intent != null) {
            if (intent.getData() != null) {
                // 不是初次启动，直接跳转
                Logger2.debug("------>launcher 后续启动，需要跳转");
                final String dataString = intent.getDataString();
                // 延迟500毫秒上报
                ThreadUtils.postDelayed(500L, () -> reportShareOpen(dataString));
                // Navigation runs and finishes now; the delayed report still fires later with the
                // captured dataString.
                navigateToTarget(dataString);
            } else {
                Logger2.debug("------>launcher 后续启动，不需要跳转");
                // 上报启动
                if (isActivityStatusEmpty()) {
                    // Only reports when no launch scene is recorded yet, so a re-entry does not
                    // overwrite the scene set by the first start.
                    reportStartup("main", null);
                }
                // 不是初次启动且不需要跳转，直接finish
                finish();
            }
            return;
        }
        if (intent != null && intent.getData() != null) {
            Logger2.debug("------>launcher 初次启动，需要跳转");
            final String dataString = intent.getDataString();
            // 延迟500毫秒上报
            ThreadUtils.postDelayed(500L, () -> reportInitialOpen(dataString));
        } else {
            Logger2.debug("------>launcher 初次启动，不需要跳转");
            // 上报启动
            if (isNotPushLaunch()) {
                // A launch scene of "push" suppresses the "main" report here.
                reportStartup("main", null);
            }
        }
        // 获取界面控件
        lottieView = binding.lottieSplash;
        skipButton = binding.tvSkip;
        splashImage = binding.ivSplash;
        // 请求读写存储权限
        PermissionRequest request = PermissionRequest.with(this).permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE); // 读写存储
        // Either callback ends in navigateFromIntent, so a denial never blocks startup.
        request.request(new PermissionListener() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                // a partial grant went on through onDenied
                if (all) {
                    onPermissionGranted(permissions);
                }
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                onPermissionDenied(permissions);
            }
        });
    }

    private void reportShareOpen(final String dataString) {
        // The push check runs when the delayed task executes, so it sees any scene recorded during
        // the 500 ms wait.
        if (isNotPushLaunch()) {
            reportStartup("share_h5", dataString);
        }
    }

    private void reportInitialOpen(final String dataString) {
        if (isNotPushLaunch()) {
            reportStartup("share_h5", dataString);
        }
    }

    private void onPermissionGranted(List<String> permissions) {
        navigateFromIntent();
    }

    private void onPermissionDenied(List<String> permissions) {
        // 权限被拒绝时仍继续启动流程
        navigateFromIntent();
    }

    @Override
    public void prepareData() {
        viewModel = getViewModel(SplashViewModel.class);
        // The observer is bound to this activity's lifecycle, and config results produced by
        // loadLauncherConfig arrive here.
        viewModel.getLauncherConfigData().observe(this, this::onLaunchConfigReady);
    }

    private void onLaunchConfigReady(LauncherConfigBean config) {
        // With no config or no bound views the splash is skipped and the intent's data string,
        // possibly null, is routed directly.
        if (config == null || skipButton == null || lottieView == null || splashImage == null) {
            navigateToTarget(getIntent() != null ? getIntent().getDataString() : null);
            return;
        }
        showLaunchMedia(config);
        // 有显示配置，继续布局跳过按钮
        layoutSkipButton(config);
        splashImage.setVisibility(View.GONE);
    }

    public final void showLaunchMedia(@NonNull LauncherConfigBean config) {
        final LauncherConfigBean theConfig = config;

        // A non-empty Lottie URL wins over an image URL when both are set.
        if (!TextUtils.isEmpty(config.getLottie())) {
            // lottie
            lottieView.setAnimationFromUrl(config.getLottie());
            lottieView.setRepeatCount(ValueAnimator.INFINITE);
            lottieView.playAnimation();
            lottieView.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(config.getImage())) {
            // image
            FitCenter transformation = new FitCenter();
            RequestBuilder<?> requestBuilder = Glide.with(this)
                    .load(config.getImage())
                    .optionalTransform(transformation);
            // The WebP transformation makes animated WebP drawables fit-centered too; into works
            // because lottieView is an ImageView subtype, as Glide requires.
            requestBuilder.optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(transformation)).into(lottieView);
            lottieView.setVisibility(View.VISIBLE);
        } else {
            lottieView.setVisibility(View.GONE);
            // With neither media URL set there is nothing to show, so routing starts immediately.
            navigateToTarget(null);
            return;
        }

        // Example: width 400dp on a 1080px-wide screen at density 3 gives 1200px, which overflows,
        // so width becomes MATCH_PARENT; with height unset the next rules switch to FIT_CENTER and
        // MATCH_PARENT height.
        ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
        boolean widthCustomized = config.getImageWidth() != null && config.getImageWidth() > 0;
        boolean heightCustomized = config.getImageHeight() != null && config.getImageHeight() > 0;
        boolean widthOverflowsScreen = false;
        boolean heightOverflowsScreen = false;
        int viewWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        int viewHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (widthCustomized) {
            int screenWidth = ScreenUtils.getScreenWidth();
            viewWidth = ScreenUtils.dp2px(this, config.getImageWidth());
            widthOverflowsScreen = viewWidth > screenWidth;
            if (widthOverflowsScreen) {
                viewWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        }
        if (heightCustomized) {
            int screenHeight = ScreenUtils.getScreenHeight();
            viewHeight = ScreenUtils.dp2px(this, config.getImageHeight());
            heightOverflowsScreen = viewHeight > screenHeight;
            if (heightOverflowsScreen) {
                viewHeight = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        }
        // Only one axis overflowing while the other is unset lets the view fill both axes and fit
        // the content inside.
        if (heightOverflowsScreen && !widthCustomized) {
            scaleType = ImageView.ScaleType.FIT_CENTER;
            viewWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        if (widthOverflowsScreen && !heightCustomized) {
            scaleType = ImageView.ScaleType.FIT_CENTER;
            viewHeight = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // With no custom size the media fills the screen and keeps CENTER_CROP, cropping edges
        // instead of letterboxing.
        if (!widthCustomized && !heightCustomized) {
            viewWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            viewHeight = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        ViewGroup.LayoutParams layoutParams = lottieView.getLayoutParams();
        layoutParams.width = viewWidth;
        layoutParams.height = viewHeight;
        lottieView.setScaleType(scaleType);

        // Transparent is the fallback color passed for a missing or unparsable config color.
        binding.launcherRoot.setBackgroundColor(ConvertUtils.parseColor(config.getBackgroundColor(), Color.TRANSPARENT));
        lottieView.setOnClickListener(v -> onAdClicked(theConfig, v));
    }

    private void onAdClicked(LauncherConfigBean config, View v) {
        // An empty URL makes the tap do nothing, and the countdown keeps running.
        if (TextUtils.isEmpty(config.getUrl())) {
            return;
        }
        navigateToTarget(config.getUrl());
    }

    private void onSkipClicked(View view) {
        // Cancelling first prevents onFinish from routing a second time after the skip.
        cancelCountdown();
        navigateToTarget(null);
    }

    public final void layoutSkipButton(@NonNull LauncherConfigBean config) {
        // 布局跳过按钮
        final int margin1 = Math.max(ScreenUtils.getStatusBarHeight(), ScreenUtils.dp2px(this, 16));
        int margin2;
        // Only a null offset takes the default; an explicit 0 gives a zero margin.
        if (config.getSkippedBtnXOffset() == null) {
            // 没有定义x偏移，取默认值
            margin2 = margin1;
        } else {
            margin2 = ConvertUtils.dp2px(config.getSkippedBtnXOffset());
        }
        int margin3;
        if (config.getSkippedBtnYOffset() == null) {
            // 没有定义y偏移，取默认值
            margin3 = margin1;
        } else {
            margin3 = ConvertUtils.dp2px(config.getSkippedBtnYOffset());
        }
        // Both casts target the same params object, which requires the button's parent to be a
        // FrameLayout.
        FrameLayout.LayoutParams constraintLayout = (FrameLayout.LayoutParams) skipButton.getLayoutParams();
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) skipButton.getLayoutParams();
        // Position codes: 0 top-start, 2 bottom-end, 3 bottom-start, anything else (including 1)
        // top-end.
        switch (config.getSkippedBtnPosition()) {
            case 2:
                constraintLayout.gravity = Gravity.BOTTOM | GravityCompat.END;
                margins.rightMargin = margin2;
                margins.bottomMargin = margin3;
                break;
            case 3:
                constraintLayout.gravity = Gravity.BOTTOM | GravityCompat.START;
                margins.leftMargin = margin2;
                margins.bottomMargin = margin3;
                break;
            case 0:
                constraintLayout.gravity = Gravity.TOP | GravityCompat.START;
                margins.leftMargin = margin2;
                // Top positions add margin1 to the Y offset so the button clears the status bar;
                // e.g. 72px plus a 10dp offset (30px) gives 102px.
                margins.topMargin = margin1 + margin3;
                break;
            default:
                constraintLayout.gravity = Gravity.TOP | GravityCompat.END;
                margins.rightMargin = margin2;
                margins.topMargin = margin1 + margin3;
                break;
        }
        // An empty title hides the button, yet the countdown below still runs and routes when it
        // ends.
        if (TextUtils.isEmpty(config.getSkippedBtnTitle())) {
            skipButton.setVisibility(View.GONE);
        } else {
            skipButton.setVisibility(View.VISIBLE);
            final int defaultColor = ConvertUtils.parseColor("#80000000");
            final int backgroundColor = ConvertUtils.parseColor(config.getSkippedBtnBackgroundColor(), defaultColor);
            // 设置样式
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(backgroundColor);
            // A 100dp radius exceeds half the button height, so both ends are fully rounded.
            drawable.setCornerRadius(ScreenUtils.dp2px(this, 100));
            skipButton.setBackground(drawable);
            skipButton.setText(config.getSkippedBtnTitle());
            skipButton.setTextColor(ConvertUtils.parseColor(config.getSkippedBtnTitleColor(), Color.WHITE));
            skipButton.setOnClickListener(this::onSkipClicked);
        }
        // The countdown is in seconds; zero or negative routes immediately with no splash delay.
        if (config.getCountdown() > 0) {
            startCountdown(config.getCountdown(), config.getSkippedBtnTitle());
        } else {
            // 倒计时时间不大于0，立即跳转
            navigateToTarget(null);
        }
    }

    public final boolean isActivityStatusEmpty() {
        // True when no launch scene has been recorded by reportStartup or elsewhere.
        return TextUtils.isEmpty(ActivityStatusManager.getInstance().getLaunchScene());
    }

    public final boolean isNotPushLaunch() {
        // 判断是否是推送启动打开
        return !TextUtils.equals("push", ActivityStatusManager.getInstance().getLaunchScene());
    }

    /**
     * Called from both permission callbacks; a deep link skips the splash entirely.
     */
    public final void navigateFromIntent() {
        if (getIntent() != null && getIntent().getData() != null) {
            navigateToTarget(getIntent().getDataString());
        } else {
            viewModel.loadLauncherConfig();
        }
    }

    public final void startCountdown(int countdown, String title) {
        DecimalFormat df = new DecimalFormat("00");
        final boolean hasTitle = !TextUtils.isEmpty(title);
        // Multiplying by 1000L makes the product long, so large second counts cannot overflow int.
        countDownTimer = new CountDownTimer(countdown * 1000L, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (hasTitle) {
                    // Rounding up keeps the label at the full count on the first tick; e.g. 2400
                    // ms left shows 3, and "00" pads it so title "跳过" becomes "跳过 03".
                    int seconds = (int) Math.ceil(millisUntilFinished / (double) (1000));
                    if (seconds > 0) {
                        String newTitle = title + (seconds >= 0 ? " " + df.format(seconds) : "");
                        skipButton.setText(newTitle);
                    }
                }
            }

            @Override
            public void onFinish() {
                // Routes with a null target, which opens the home screen or just finishes
                // depending on the activity count.
                navigateToTarget(null);
            }
        }.start();
    }

    public final void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public ActivityBindingConfig getBindingConfig() {
        return new ActivityBindingConfig(R.layout.launcher_activity_launcher);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a pending timer so onFinish cannot route from a destroyed activity.
        cancelCountdown();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A re-delivered intent without data has nothing to route, so the activity closes.
        if (intent == null || intent.getData() == null) {
            // 不予处理
            finish();
            return;
        }
        // Storing the new intent makes later getIntent reads, such as the fallback in
        // onLaunchConfigReady, see this data.
        setIntent(intent);
        navigateToTarget(intent.getDataString());
    }

    public final void navigateToTarget(String target) {
        // When the router reports it handled the target, this activity only finishes.
        boolean hasIntercepted = UrlRouter.intercept(this, target);
        if (hasIntercepted) {
            finish();
            return;
        }

        Intent intent = new Intent();
        String openUrl = UrlRouter.parseTarget(target);
        int count = ActivityStatusManager.getInstance().getActivityCount();
        // A null or empty target, or a parsed result of "empty_target", is treated as having
        // nothing to open.
        if (TextUtils.isEmpty(target) || TextUtils.equals(openUrl, "empty_target")) {
            // 无跳转参数，直接finish或者没有activity时启动首页
            if (count > 1) {
                // 栈内不止一个activity，直接finish
                finish();
                return;
            }
            intent.setClassName("com.bratetia.yst", "com.bratetia.yst.main.view.HomeActivity");
            startActivity(intent);
        } else {
            Logger2.debug("------>需要跳转:%s", count);
            // 有跳转参数，根据栈中的 Activity 个数选择合适的跳转方式
            if (count <= 1) {
                // 栈内只有一个或者没有activity，同时启动 HomeActivity 和 DGWebActivity
                intent.setClassName("com.bratetia.yst", "com.bratetia.yst.main.view.HomeActivity");
                Intent openByApi = new Intent();
                openByApi.setClassName("com.bratetia.yst", "com.bratetia.yst.webcontainer.ui.DGWebActivity");
                // The parsed URL is used when non-empty, otherwise the raw target string is passed
                // as given.
                openByApi.putExtra("key_open_url", !TextUtils.isEmpty(openUrl) ? openUrl : target);
                // Starting both at once puts the home screen beneath the web page, so going back
                // from it lands on home.
                startActivities(new Intent[]{intent, openByApi});
            } else {
                // 栈内已有多个activity，直接打开 DGWebActivity
                intent.setClassName("com.bratetia.yst", "com.bratetia.yst.webcontainer.ui.DGWebActivity");
                intent.putExtra("key_open_url", !TextUtils.isEmpty(openUrl) ? openUrl : target);
                startActivity(intent);
            }
        }
        // Every non-intercepted path ends here, so this launcher never stays on the back stack.
        finish();
    }

    public final void reportStartup(String scenes, String url) {
        if (TextUtils.isEmpty(scenes)) {
            // An empty scene is recorded and reported as "other"; url may be null, as the "main"
            // reports pass.
            scenes = "other";
        }
        // 更新状态
        ActivityStatusManager.getInstance().setLaunchScene(scenes);
        // 上报接口
        AnalyticsEvent report = AnalyticsEvent.create("evt_startup");
        report.put("scenes", scenes);
        report.put("open_url", url);
        report.report();
    }
}
