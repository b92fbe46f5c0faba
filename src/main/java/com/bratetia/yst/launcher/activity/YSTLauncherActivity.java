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
import com.bratetia.library.lifecycle.activity.ActivityStackManager;
import com.bratetia.library.permission.PermissionHelper;
import com.bratetia.library.permission.request.PermissionRequest;
import com.bratetia.library.stat.StatEvent;
import platform.core.base.thread.ThreadUtils;
import com.bratetia.library.uikit.tabbar.DGLottieAnimationView;
import com.bratetia.library.utils.ActivityUtils;
import com.bratetia.library.utils.LogUtils;
import app.core.common.util.screen.ScreenUtils;
import com.bratetia.yst.common.app.BaseDataBindingActivity;
import com.bratetia.yst.common.binding.ActivityBindingConfig;
import com.bratetia.yst.common.router.UrlRouter;
import com.bratetia.yst.launcher.R;
import com.bratetia.yst.launcher.databinding.LauncherActivityLauncherBinding;
import com.bratetia.yst.launcher.viewmodel.LauncherViewModel;
import com.bratetia.yst.model.config.LauncherConfigEntity;

import g.c.a.b;
import g.c.a.i_2;
import g.c.a.n.a.c.k_2;
import g.c.a.n.a.c.n;
import g.c.a.o.r.d.q;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 启动入口
 */
public class YSTLauncherActivity extends BaseDataBindingActivity<LauncherActivityLauncherBinding> {

    public LauncherViewModel viewModel;
    public DGLottieAnimationView lottieView;
    public TextView skipButton;
    public ImageView splashImage;

    public CountDownTimer countDownTimer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        ActivityUtils.beforeCreate(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        super.initView();
        Intent intent = getIntent();
        if (intent != null) {
            intent.setComponent(null);
            intent.setSelector(null);
        }
        if (!isTaskRoot() && intent != null) {
            if (intent.getData() != null) {
                // 不是初次启动，直接跳转
                LogUtils.debug("------>launcher 后续启动，需要跳转");
                final String dataString = intent.getDataString();
                // 延迟500毫秒上报
                ThreadUtils.postDelayed(500L, () -> reportShareOpen(dataString));
                navigateToTarget(dataString);
            } else {
                LogUtils.debug("------>launcher 后续启动，不需要跳转");
                // 上报启动
                if (isActivityStatusEmpty()) {
                    reportStartup("main", null);
                }
                // 不是初次启动且不需要跳转，直接finish
                finish();
            }
            return;
        }
        if (intent != null && intent.getData() != null) {
            LogUtils.debug("------>launcher 初次启动，需要跳转");
            final String dataString = intent.getDataString();
            // 延迟500毫秒上报
            ThreadUtils.postDelayed(500L, () -> reportInitialOpen(dataString));
        } else {
            LogUtils.debug("------>launcher 初次启动，不需要跳转");
            // 上报启动
            if (isNotPushLaunch()) {
                reportStartup("main", null);
            }
        }
        // 获取界面控件
        lottieView = binding.lottieSplash;
        skipButton = binding.tvSkip;
        splashImage = binding.ivSplash;
        // 请求读写存储权限
        PermissionRequest request = PermissionHelper.with(this).runtime().permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE); // 读写存储
        request.onGranted(this::onPermissionGranted);
        request.onDenied(this::onPermissionDenied);
        request.start();
    }

    private void reportShareOpen(final String dataString) {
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
        viewModel = getViewModel(LauncherViewModel.class);
        viewModel.launcherConfig.observe(this, this::onLaunchConfigReady);
    }

    private void onLaunchConfigReady(LauncherConfigEntity config) {
        if (config == null || skipButton == null || lottieView == null || splashImage == null) {
            navigateToTarget(getIntent() != null ? getIntent().getDataString() : null);
            return;
        }
        showLaunchMedia(config);
        // 有显示配置，继续布局跳过按钮
        layoutSkipButton(config);
        splashImage.setVisibility(View.GONE);
    }

    public final void showLaunchMedia(@NonNull LauncherConfigEntity config) {
        final LauncherConfigEntity theConfig = config;

        if (!TextUtils.isEmpty(config.getLottie())) {
            // lottie
            lottieView.setAnimationFromUrl(config.getLottie());
            lottieView.setRepeatCount(ValueAnimator.INFINITE);
            lottieView.play();
            lottieView.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(config.getImage())) {
            // image
            q transformation = new q();
            i_2 requestBuilder = (i_2) b.u(this)
                    .r(config.getImage())
                    .R(transformation);
            ((i_2) requestBuilder.T(k_2.class, new n(transformation))).w0(lottieView);
            lottieView.setVisibility(View.VISIBLE);
        } else {
            lottieView.setVisibility(View.GONE);
            navigateToTarget(null);
            return;
        }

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
        if (heightOverflowsScreen && !widthCustomized) {
            scaleType = ImageView.ScaleType.FIT_CENTER;
            viewWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        if (widthOverflowsScreen && !heightCustomized) {
            scaleType = ImageView.ScaleType.FIT_CENTER;
            viewHeight = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        if (!widthCustomized && !heightCustomized) {
            viewWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            viewHeight = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        ViewGroup.LayoutParams layoutParams = lottieView.getLayoutParams();
        layoutParams.width = viewWidth;
        layoutParams.height = viewHeight;
        lottieView.setScaleType(scaleType);

        binding.launcherRoot.setBackgroundColor(ConvertUtils.parseColor(config.getBackgroundColor(), Color.TRANSPARENT));
        lottieView.setOnClickListener(v -> onAdClicked(theConfig, v));
    }

    private void onAdClicked(LauncherConfigEntity config, View v) {
        if (TextUtils.isEmpty(config.getUrl())) {
            return;
        }
        navigateToTarget(config.getUrl());
    }

    private void onSkipClicked(View view) {
        cancelCountdown();
        navigateToTarget(null);
    }

    public final void layoutSkipButton(@NonNull LauncherConfigEntity config) {
        // 布局跳过按钮
        final int margin1 = Math.max(ScreenUtils.getStatusBarHeight(), ScreenUtils.dp2px(this, 16));
        int margin2;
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
        FrameLayout.LayoutParams constraintLayout = (FrameLayout.LayoutParams) skipButton.getLayoutParams();
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) skipButton.getLayoutParams();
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
                margins.topMargin = margin1 + margin3;
                break;
            default:
                constraintLayout.gravity = Gravity.TOP | GravityCompat.END;
                margins.rightMargin = margin2;
                margins.topMargin = margin1 + margin3;
                break;
        }
        if (TextUtils.isEmpty(config.getSkippedBtnTitle())) {
            skipButton.setVisibility(View.GONE);
        } else {
            skipButton.setVisibility(View.VISIBLE);
            final int defaultColor = ConvertUtils.parseColor("#80000000");
            final int backgroundColor = ConvertUtils.parseColor(config.getSkippedBtnBackgroundColor(), defaultColor);
            // 设置样式
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(backgroundColor);
            drawable.setCornerRadius(ScreenUtils.dp2px(this, 100));
            skipButton.setBackground(drawable);
            skipButton.setText(config.getSkippedBtnTitle());
            skipButton.setTextColor(ConvertUtils.parseColor(config.getSkippedBtnTitleColor(), Color.WHITE));
            skipButton.setOnClickListener(this::onSkipClicked);
        }
        if (config.getCountdown() > 0) {
            startCountdown(config.getCountdown(), config.getSkippedBtnTitle());
        } else {
            // 倒计时时间不大于0，立即跳转
            navigateToTarget(null);
        }
    }

    public final boolean isActivityStatusEmpty() {
        return TextUtils.isEmpty(ActivityStatusManager.getInstance().getLaunchScene());
    }

    public final boolean isNotPushLaunch() {
        // 判断是否是推送启动打开
        return !TextUtils.equals("push", ActivityStatusManager.getInstance().getLaunchScene());
    }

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
        countDownTimer = new CountDownTimer(countdown * 1000L, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (hasTitle) {
                    int seconds = (int) Math.ceil(millisUntilFinished / (double) (1000));
                    if (seconds > 0) {
                        String newTitle = title + (seconds >= 0 ? " " + df.format(seconds) : "");
                        skipButton.setText(newTitle);
                    }
                }
            }

            @Override
            public void onFinish() {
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
        cancelCountdown();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null || intent.getData() == null) {
            // 不予处理
            finish();
            return;
        }
        setIntent(intent);
        navigateToTarget(intent.getDataString());
    }

    public final void navigateToTarget(String target) {
        boolean hasIntercepted = UrlRouter.intercept(this, target);
        if (hasIntercepted) {
            finish();
            return;
        }

        Intent intent = new Intent();
        String openUrl = UrlRouter.parseTarget(target);
        int count = ActivityStackManager.getInstance().getActivityStack().getCount();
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
            LogUtils.debug("------>需要跳转:%s", count);
            // 有跳转参数，根据栈中的 Activity 个数选择合适的跳转方式
            if (count <= 1) {
                // 栈内只有一个或者没有activity，同时启动 HomeActivity 和 DGWebActivity
                intent.setClassName("com.bratetia.yst", "com.bratetia.yst.main.view.HomeActivity");
                Intent openByApi = new Intent();
                openByApi.setClassName("com.bratetia.yst", "com.bratetia.yst.webcontainer.ui.DGWebActivity");
                openByApi.putExtra("key_open_url", !TextUtils.isEmpty(openUrl) ? openUrl : target);
                startActivities(new Intent[]{intent, openByApi});
            } else {
                // 栈内已有多个activity，直接打开 DGWebActivity
                intent.setClassName("com.bratetia.yst", "com.bratetia.yst.webcontainer.ui.DGWebActivity");
                intent.putExtra("key_open_url", !TextUtils.isEmpty(openUrl) ? openUrl : target);
                startActivity(intent);
            }
        }
        finish();
    }

    public final void reportStartup(String scenes, String url) {
        if (TextUtils.isEmpty(scenes)) {
            scenes = "other";
        }
        // 更新状态
        ActivityStatusManager.getInstance().setLaunchScene(scenes);
        String message = "上报APP启动:" + scenes + " openUrl:" + url;
        // 上报接口
        StatEvent report = StatEvent.create("evt_startup");
        report.put("scenes", scenes);
        report.put("open_url", url);
        report.report();
    }
}
