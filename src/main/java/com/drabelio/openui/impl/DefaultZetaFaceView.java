/*
 * Drives the face-verification screen on top of a ZFaceGroupActivity. createFaceView inflates the
 * layout into the activity's content view, puts the camera view into the circular frame, sets up
 * the title bar, progress ring, brand text and a map of per-action bridges, and then starts a
 * timeout task. Callbacks from the verification engine update the tip text, the progress animation
 * and the bridge of the algorithm that is running. Lifecycle events pause the work, check for
 * interruption on resume, or stop the timer. Timeout, back press, interruption and missing camera
 * permission each show a dialog through the shared AlertDialogHelper. Views are null until
 * createFaceView has run, so callbacks that touch them depend on it running first.
 */
package com.drabelio.openui.impl;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.SweepGradient;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.drabelio.openui.view.ZAlgorithmScheduleProgressBar;
import com.drabelio.openui.view.ZTitleBar;
import com.drabelio.zeta.R2;
import com.drabelio.zeta.api.ZetaFaceConfig;
import com.drabelio.zeta.openui.ActionViewBridge;
import com.drabelio.zeta.openui.BridgeHostContext;
import com.drabelio.zeta.openui.BridgePageConfig;
import com.drabelio.zeta.openui.CompletionDialog;
import com.drabelio.zeta.openui.DetectTimerTask;
import com.drabelio.zeta.openui.FaceTipsResolver;
import com.drabelio.zeta.openui.TitleBarDrawables;
import com.drabelio.zeta.zface.activity.ZFaceGroupActivity;
import com.drabelio.zeta.zface.ui.ZetaActivityState;
import com.drabelio.zeta.zface.ui.ZetaCameraView;
import com.drabelio.zeta.zface.ui.ZetaErrorCode;
import com.drabelio.zeta.zface.ui.ZetaFaceMessage;
import com.drabelio.zeta.zface.ui.ZetaFaceUIAdapter;
import com.drabelio.zeta.zface.ui.ZetaInstanceDelegate;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import zface.open.ui.R;
import zface.open.ui.dialog.AlertDialogFactory;
import zface.open.ui.dialog.AlertDialogHelper;
import zface.open.ui.dialog.BackQuitListener;
import zface.open.ui.dialog.BackStayListener;
import zface.open.ui.dialog.DefaultAlertDialogFactory;
import zface.open.ui.dialog.InterruptCloseListener;
import zface.open.ui.dialog.InterruptRetryListener;
import zface.open.ui.dialog.PermissionQuitListener;
import zface.open.ui.dialog.TimeoutQuitListener;
import zface.open.ui.dialog.TimeoutRetryListener;
import zface.open.ui.progress.ProgressResetRunnable;
import zface.open.ui.progress.ProgressUpdateListener;

public class DefaultZetaFaceView extends ZetaFaceUIAdapter implements AlertDialogHelper.Host {

    /**
     * Content root found in initView and handed out by getRootView.
     */
    public View mRoot;
    public TextView mZfaceTopTips;
    public FrameLayout mCircleCameraFramelayout;
    public View            mCameraSurfaceView;
    public ZetaInstanceDelegate instanceDelegate;
    public ZetaFaceMessage mZetaFaceMessage;
    public DetectTimerTask mDetectTimerTask;
    public           ZFaceGroupActivity           mZFaceGroupActivity;
    /**
     * Camera permission state captured at pause. On resume, the interrupt dialog needs permission
     * both then and now, so a pause while permission was missing never leads to that dialog.
     */
    public           boolean                   mLastHasPermission = false;
    public           boolean                   isPause            = false;
    /**
     * Key into mViewActionMap. notifyAlgoStart sets it, and resetLastActionView clears it after
     * resetting that bridge.
     */
    public           String                    mCurrentAlgorithmName;
    /**
     * Maps an action name to its bridge, with five entries filled by initActionViewMap. Lookups by
     * notifyOtherInfoChange and resetLastActionView ignore names that are not in the map.
     */
    public HashMap<String, BridgeHostContext> mViewActionMap = new HashMap<>();
    public ZTitleBar mTitleBar;
    public ZAlgorithmScheduleProgressBar mAlgorithmScheduleProgressBar;

    public ZetaFaceConfig config;
    public AlertDialogHelper mAlertDialogHelper;

    /**
     * Last non-empty prompt shown, so TalkBack focus is only sent when the text actually changes.
     */
    public String lastPrompt;

    public static final String TAG              = "ZetaFaceViewImpl";
    public final        String cameraPermission = Manifest.permission.CAMERA;

    @Override
    public void stopProcess() {
        // Cancels the timeout task and pauses the delegate through the shared pause path.
        pause();
    }

    /**
     * Single-thread scheduler used only to delay accessibility events. exit shuts it down; under
     * the default policy, delayed tasks already queued still run.
     */
    public final ScheduledExecutorService mWorker = Executors.newSingleThreadScheduledExecutor();

    @Override
    public void exit(ZetaErrorCode errorCode) {
        mWorker.shutdown();
        instanceDelegate.exit(errorCode);
    }

    @Override
    public void retry(int msgCode) {
        // Restarts the engine, then starts a fresh timeout task (which also refreshes the tips),
        // then resets the bridge of the last algorithm.
        instanceDelegate.start();
        startTimerTask();
        resetLastActionView();
    }

    @Override
    public void record(String module, String msg, String result) {
        instanceDelegate.record(module, msg, result);
    }

    @Override
    public void notifyOtherInfoChange(String action, Object info) {
        // Tips are refreshed on every info change, before the matching bridge receives the info.
        setZfaceTips();
        if (mViewActionMap.get(action) != null) {
            mViewActionMap.get(action).update(info);
        }
    }

    public DefaultZetaFaceView(ZFaceGroupActivity mZFaceGroupActivity, ZetaInstanceDelegate instanceDelegate, ZetaFaceConfig config) {

        this.mZFaceGroupActivity = mZFaceGroupActivity;
        this.instanceDelegate = instanceDelegate;
        this.config = config;
        // The helper gets one less than config.attemptLimits, e.g. 3 gives 2.
        // buildAlertDialogFactory is public and is called here, so a subclass override runs before
        // the subclass's own fields are initialised.
        mAlertDialogHelper = new AlertDialogHelper(mZFaceGroupActivity, this, buildAlertDialogFactory(),
                config.attemptLimits - 1);
    }

    @Override
    public void notifyEnd() {
        // Posted to the camera view so the dialog is built on that view's thread; this needs
        // createFaceView to have set mCameraSurfaceView. The timer is stopped right away, not
        // inside the post, so no timeout alert can follow completion.
        mCameraSurfaceView.post(new Runnable() {
            @Override
            public void run() {
                Dialog dialog = new CompletionDialog(mAlertDialogHelper.context);
                dialog.setCanceledOnTouchOutside(false);
                dialog.getWindow().setGravity(Gravity.CENTER);
                dialog.show();
            }
        });
        stopTimerTask();
    }

    @Override
    public void notifyStart() {

    }

    @Override
    public void notifyScanFaceTotalProgress(float progress) {
        ZAlgorithmScheduleProgressBar progressBar = mAlgorithmScheduleProgressBar;
        // Scales the 0..1 fraction to the bar's range, e.g. 0.4 with max 100 gives 40.
        int target = (int) (progress * progressBar.getMax());
        // skip new targets while an animation is still running
        if (!progressBar.mAnimating) {
            // The busy flag is raised and a reset runnable is posted on the bar's handler after
            // the same 500 ms the animation lasts. Updates that arrive during that window are
            // dropped, not queued, so the bar catches up only on a later call.
            progressBar.mAnimating = true;
            long duration = 500;
            progressBar.mHandler.postDelayed(new ProgressResetRunnable(progressBar), duration);
            int current = progressBar.getProgress();
            // Any older animator is cancelled before it is replaced, so two animations never drive
            // the bar at once.
            if (progressBar.mAnimator != null) {
                progressBar.mAnimator.cancel();
            }
            progressBar.mAnimator = ValueAnimator.ofInt(current, target);
            progressBar.mAnimator.setDuration(duration);
            progressBar.mAnimator.setInterpolator(new AccelerateInterpolator());
            progressBar.mAnimator.addUpdateListener(new ProgressUpdateListener(progressBar, target));
            progressBar.mAnimator.start();
        }
    }

    @Override
    public void notifyFaceTipsChange(ZetaFaceMessage message) {
        // Only stores the message; the visible text changes at the next setZfaceTips call (timer
        // tick, info change, retry or timer start).
        mZetaFaceMessage = message;
        String msg = "notifyFaceTipsChange: " + message;
    }

    @Override
    public void notifyAlgoStart(String algorithmName) {
        String msg = "notifyAlgoStart: " + algorithmName;
        // Reset runs before the new name is stored, so it is the previous algorithm's bridge that
        // is reset.
        resetLastActionView();
        mCurrentAlgorithmName = algorithmName;
    }

    @Override
    public void notifyAlgoEnd(String algorithmName) {
        String msg = "notifyAlgonEnd: " + algorithmName;
        resetLastActionView();
    }

    private void startTimerTask() {
        // Stopping first detaches and cancels any running task, so only one timer ever posts
        // alerts.
        stopTimerTask();
        //重置并启动超时监测任务
        setZfaceTips();
        // Seconds to milliseconds, e.g. 30 gives 30000, with a tick every 800 ms.
        final int aliveCountdown = config.timeOutSeconds* 1000;
        final int notifyInterval = 800;
        mDetectTimerTask = new DetectTimerTask(aliveCountdown, notifyInterval);

        mDetectTimerTask.setListener(new DetectTimerTask.TimerCallback() {

            @Override
            public void onTick(int aliveTime) {

                // When the task reports it is no longer active, the timeout alert is posted
                // through the camera view and offers retry or quit.
                if (mDetectTimerTask != null && !mDetectTimerTask.isActive()) {

                    mCameraSurfaceView.post(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialogHelper helper = mAlertDialogHelper;
                            int messageCode = getMessageCode();
                            helper.showAlert("timeout", R2.string.zface_time_out_title(),
                                    R2.string.zface_time_out_msg(), R2.string.zface_time_out_retry(),
                                    new TimeoutRetryListener(helper), R2.string.zface_time_out_quit(),
                                    new TimeoutQuitListener(helper), messageCode);
                        }
                    });
                }

                // The tick equal to the full countdown is skipped; every later tick refreshes the
                // tips on the view's thread.
                if (aliveCountdown != aliveTime) {

                    mCameraSurfaceView.post(new Runnable() {
                        @Override
                        public void run() {
                            // 时间刷新
                            setZfaceTips();
                        }
                    });
                }

            }
        });

        mDetectTimerTask.start();
    }

    /**
     * 取消超时任务
     */
    private void stopTimerTask() {
        // The listener is cleared before cancelling so a late tick cannot post an alert. The field
        // is nulled so the onTick check and later starts see no task.
        if (mDetectTimerTask != null) {
            mDetectTimerTask.setListener(null);
            mDetectTimerTask.cancel();
            mDetectTimerTask = null;
        }
    }

    @Override
    public void onActivityState(ZetaActivityState state) {
        switch (state) {
            case Zeta_Activity_Pause:
                isPause = true;
                // The snapshot is taken before pause() stops the timer and the delegate.
                mLastHasPermission = hasPermission();
                String msg = "mLastHasPermission: " + mLastHasPermission;
                pause();
                break;
            case Zeta_Activity_Resume:
                checkInterruptResume();
                break;
            case Zeta_Activity_Destroyed:
                stopTimerTask();
                break;
            // After the dialog, control falls into default, which only breaks.
            case Zeta_Activity_Back_Pressed:
                dealBackPress();
            default:
                break;
        }
    }

    private void dealBackPress() {
        AlertDialogHelper helper = mAlertDialogHelper;
        int messageCode = getMessageCode();
        helper.showAlert("clickXback", R2.string.zface_user_cancel_title(), R2.string.zface_user_cancel_msg(),
                R2.string.zface_user_cancel_stay(), new BackStayListener(helper),
                R2.string.zface_user_cancel_quit(), new BackQuitListener(helper), messageCode);
    }

    /**
     * Hook for a different dialog factory; it is called from the constructor.
     */
    public AlertDialogFactory buildAlertDialogFactory() {
        return new DefaultAlertDialogFactory();
    }

    @Override
    public void createFaceView(ZetaCameraView surfaceView) {
        // 创建视图
        mCameraSurfaceView = surfaceView;
        // Inflates into android.R.id.content, adding the layout next to what the activity already
        // shows.
        View.inflate(mZFaceGroupActivity, R.layout.face_verify_activity,
                (ViewGroup) mZFaceGroupActivity.findViewById(android.R.id.content));

        mCircleCameraFramelayout = (FrameLayout) mZFaceGroupActivity.findViewById(R.id.circle_camera_framelayout);
        // Square camera view, both sides taken from circle_camera_size.
        surfaceView.setSize((int) mZFaceGroupActivity.getResources().getDimension(R.dimen.circle_camera_size),
                (int) mZFaceGroupActivity.getResources().getDimension(R.dimen.circle_camera_size));
        // Index 0 keeps the camera beneath any other children of the circular frame.
        mCircleCameraFramelayout.addView(surfaceView, 0);

        // Order matters here. initView sets mTitleBar, which the title-bar bridge receives in
        // initActionViewMap. startTimerTask comes last because it writes to mZfaceTopTips.
        initView(mZFaceGroupActivity);
        initActionViewMap(mZFaceGroupActivity);
        startTimerTask();
    }

    private void initActionViewMap(ZFaceGroupActivity Activity) {
        mViewActionMap.put(BridgeHostContext.ACTION_ONE, new ActionViewBridge(BridgeHostContext.ACTION_ONE));
        mViewActionMap.put(BridgeHostContext.ACTION_TWO, new ActionViewBridge(BridgeHostContext.ACTION_TWO));
        mViewActionMap.put(BridgeHostContext.ACTION_THREE, new ActionViewBridge(BridgeHostContext.ACTION_THREE));
        mViewActionMap.put(BridgeHostContext.ACTION_FOUR, new ActionViewBridge(BridgeHostContext.ACTION_FOUR));
        mViewActionMap.put(BridgeHostContext.ACTION_TITLE_BAR, new BridgePageConfig(mTitleBar));
        // Every bridge is initialised with the activity; HashMap gives no set order for this.
        for (Map.Entry<String, BridgeHostContext> stringActionViewBridgeEntry : mViewActionMap.entrySet()) {
            stringActionViewBridgeEntry.getValue().init(Activity);
        }
    }

    @Override
    public void onCameraPermissionFailed() {
        AlertDialogHelper helper = mAlertDialogHelper;
        // No face message code is passed here (-1). The settings button uses
        // mGoToPermissionSetting.
        helper.showAlert("cameraPermission", R2.string.zface_camera_without_permission_title(),
                R2.string.zface_camera_without_permission_msg(),
                R2.string.zface_camera_without_permission_go_settings(), mGoToPermissionSetting,
                R2.string.zface_camera_without_permission_quit(), new PermissionQuitListener(helper), -1);
    }

    /**
     * 访问系统的权限设置页面
     */

    public DialogInterface.OnClickListener mGoToPermissionSetting = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int id) {
            // Opens this app's system details page in a separate task. The page is kept out of
            // recents and, with NO_HISTORY, is dropped once the user leaves it.
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setData(Uri.parse("package:" + mZFaceGroupActivity.getPackageName()));

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

            mZFaceGroupActivity.startActivity(intent);

        }
    };

    private void initView(ZFaceGroupActivity activity) {

            mRoot = activity.findViewById(R.id.rl_content);

        mZfaceTopTips = activity.findViewById(R.id.face_tb_top_tip);
        // Must follow the lookup above, since it styles mZfaceTopTips.
        resolveThemeAttributes(mZFaceGroupActivity);

        setupTitleBar(activity);
        initAlgorithmProgressBar(activity);
        initBrandText(activity);
        // Asks TalkBack to focus the top tips once the 600 ms delay in sendAccessibilityEvent has
        // passed.
        sendAccessibilityEvent(mZfaceTopTips, AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);

    }

    private void initAlgorithmProgressBar(Activity Activity) {

        mAlgorithmScheduleProgressBar = Activity.findViewById(R.id.progress_bar);
        mAlgorithmScheduleProgressBar.setVisibility(View.VISIBLE);

        ZAlgorithmScheduleProgressBar progressBar = mAlgorithmScheduleProgressBar;
        int bgColor = R2.color.zface_progress_bg_color();
        int startColor = R2.color.zface_progress_start_color();
        int endColor = R2.color.zface_progress_end_color();
        // The gradient is rebuilt only when the bar already has one. It is centred on half of
        // mSize (e.g. 200 gives 100,100) and rotated 90 degrees about that centre, which moves the
        // sweep start from the right side to the bottom.
        if (progressBar.mSweepGradient != null) {
            float center = progressBar.mSize / 2.0F;
            progressBar.mSweepGradient = new SweepGradient(center, center, startColor, endColor);
            Matrix matrix = new Matrix();
            matrix.setRotate(90.0F, center, center);
            progressBar.mSweepGradient.setLocalMatrix(matrix);
        }
        progressBar.mBgColor = bgColor;
    }

    private void initBrandText(final ZFaceGroupActivity Activity) {
        TextView brandTipsView = (TextView) Activity.findViewById(R.id.face_verify_brand);
        // INVISIBLE hides the brand text but keeps its layout space.
        brandTipsView.setVisibility(config.needShowBrand ? View.VISIBLE : View.INVISIBLE);
    }

    public View setupTitleBar(Activity activity) {
        mTitleBar = activity.findViewById(R.id.face_tb_title_bar);
        boolean hasLineStyle = R2.bool.title_bar_with_line();
        mTitleBar.setBackgroundColor(R2.color.titlebar_color());
        // With the line style, the drawable replaces the colour set just above.
        if (hasLineStyle) {
            mTitleBar.setBackground(TitleBarDrawables.lineBackground());
        } else {
            mTitleBar.setBackgroundColor(R2.color.titlebar_color());
        }
        mTitleBar.setBackDrawable(R2.drawable.title_bar_back());
        mTitleBar.setText(R2.string.zface_title());
        mTitleBar.setTextColor(R2.color.title_color());
        mTitleBar.setBackContentDescription(R2.string.zface_user_cancel_quit());
        // The title bar's back button shows the same cancel dialog as the system back key.
        mTitleBar.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dealBackPress();
            }
        });

        return mTitleBar;
    }

    private void resolveThemeAttributes(Context context) {
        // Reads the tips colour and size from the theme, falling back to the R2 colour and the
        // instructions_text_size dimension. The array is recycled once both are read.
        TypedArray instructionsTextStyle = context.obtainStyledAttributes(null, R.styleable.TopTipsStyle, 0, 0);
        int color = instructionsTextStyle.getColor(R.styleable.TopTipsStyle_topTipsTextColor,
                R2.color.zface_top_tip_color());
        int size = instructionsTextStyle
                .getDimensionPixelSize(R.styleable.TopTipsStyle_topTipsTextSize,
                        context.getResources()
                                .getDimensionPixelSize(R.dimen.instructions_text_size));
        instructionsTextStyle.recycle();
        mZfaceTopTips.setTextColor(color);
        // The size is already in pixels, so COMPLEX_UNIT_PX stops it being scaled a second time.
        mZfaceTopTips.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * 向系统发送通知,提示当前信息. take effect when talk back is on.
     *
     * @param view      目标View
     * @param eventType 事件类型
     */
    public void sendAccessibilityEvent(final View view, final int eventType) {
        // Runs on mWorker after 600 ms and does nothing if the activity is gone or finishing.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (mZFaceGroupActivity != null && !mZFaceGroupActivity.isFinishing()) {
                    view.sendAccessibilityEvent(eventType);
                }
            }
        };
        mWorker.schedule(runnable, 600, TimeUnit.MILLISECONDS);
    }

    public View getRootView() {
        return mRoot;
    }

    private int getMessageCode() {
        // -1 stands for "no face message received yet".
        return mZetaFaceMessage != null ? mZetaFaceMessage.getMessageCode() : -1;
    }

    private boolean hasPermission() {
        if (mZFaceGroupActivity == null) {
            return false;
        } else {
            // Granted only when the camera permission check returns PERMISSION_GRANTED.
            return ContextCompat.checkSelfPermission(mZFaceGroupActivity, cameraPermission)
                    == PackageManager.PERMISSION_GRANTED;
        }
    }

    private void checkInterruptResume() {
        boolean hasPermission = hasPermission();

        // The interrupt dialog needs three things: a pause happened, permission is held now, and
        // it was held at pause.
        if (isPause && hasPermission && mLastHasPermission) {
            AlertDialogHelper helper = mAlertDialogHelper;
            int messageCode = getMessageCode();
            helper.showAlert("interrupt", R2.string.zface_interrupt_title(), R2.string.zface_interrupt_msg(),
                    R2.string.zface_interrupt_retry(), new InterruptRetryListener(helper),
                    R2.string.zface_interrupt_close(), new InterruptCloseListener(helper), messageCode);
        }
    }

    private void setZfaceTips() {
        int msgCode = getMessageCode();
        // A broadcast limited by setPackage to this app, carrying the current message code under
        // "msg".
        Intent intent = new Intent("com.zeta.face.verify.face-tips");
        intent.putExtra("msg", getMessageCode());
        intent.setPackage(mZFaceGroupActivity.getPackageName());
        mZFaceGroupActivity.sendBroadcast(intent);
        String currentPrompt = FaceTipsResolver.resolve(ZetaFaceMessage.getEnum(msgCode));
        String msg = "currentPrompt|" + currentPrompt + " |uiDesState:" + msgCode;
        // An empty prompt hides the view but keeps its space, and it leaves lastPrompt unchanged.
        // So a prompt A, then blank, then A again is announced only the first time.
        if (TextUtils.isEmpty(currentPrompt)) {
            mZfaceTopTips.setVisibility(View.INVISIBLE);
        } else {
            mZfaceTopTips.setVisibility(View.VISIBLE);
            mZfaceTopTips.setText(currentPrompt);
            // 提示信息有变化的时候才朗读
            if (!currentPrompt.equals(lastPrompt)) {
                //talk back
                mZfaceTopTips.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
                mZfaceTopTips.setContentDescription(currentPrompt);
            }
            lastPrompt = currentPrompt;
        }
    }


    private void pause() {
        stopTimerTask();
        // Guarded because pause can run through stopProcess or a lifecycle event whenever those
        // are called.
        if(instanceDelegate!=null) {
            instanceDelegate.pause();
        }
    }

    /**
     * 每次通知页面信号的时候都重置
     */
    private void resetLastActionView() {
        // Does nothing when no algorithm name is set or the name has no bridge. Clearing the name
        // makes a repeat call a no-op.
        if (!TextUtils.isEmpty(mCurrentAlgorithmName) && mViewActionMap.get(mCurrentAlgorithmName) != null) {
            mViewActionMap.get(mCurrentAlgorithmName).reset();
            mCurrentAlgorithmName = null;
        }
    }
}
