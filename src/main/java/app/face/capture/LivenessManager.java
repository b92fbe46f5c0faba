/*
 * Wraps the face liveness SDK as a process-wide singleton. startLiveness gates and throttles
 * requests, then builds or adjusts a CwLiveConfig and launches the SDK's LiveStartActivity.
 * Results arrive through the FrontDetectCallback installed in buildConfig. That callback queues
 * work on a small thread pool for licence backup, thumbnail building and licence restore, and
 * reports to listener on the main thread. FaceResultTask and LicenceReader reach listener, config,
 * mainHandler and executor through the manager. Callers set listener, and optionally the mode,
 * before calling startLiveness.
 */
package app.face.capture;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.cloudwalk.libproject.Builder;
import cn.cloudwalk.libproject.LiveStartActivity;
import cn.cloudwalk.libproject.callback.FrontDetectCallback;
import cn.cloudwalk.libproject.code.CwLiveCode;
import cn.cloudwalk.libproject.config.CwLiveConfig;
import cn.cloudwalk.libproject.entity.ErrorInfo;
import cn.cloudwalk.libproject.entity.LiveInfo;
import cn.obdavio.sdk.wiiauth.WiiAuthConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.net.callback.ResultCallback;

import app.support.AppLog;

import app.common.CommonUtils;

public class LivenessManager {
    /**
     * Default action list, used as-is unless livenessMode is 101. In mode 101 it is the pool from
     * which a second action is drawn.
     */
    public final List<Integer> actionTypes;
    public ResultCallback listener;
    /**
     * Volatile because LicenceReader reads it on an executor thread while the main thread may
     * build or replace it.
     */
    public volatile CwLiveConfig config;
    public final Handler mainHandler;
    public final ExecutorService executor;
    /**
     * Starts at 100; only the value 101 changes behaviour, switching action selection to
     * WiiAuthConfig.getFaceActionTypes().
     */
    public int livenessMode;

    public static volatile LivenessManager instance;

    /**
     * Both fields are static, so throttling and the failure limit apply process-wide.
     * hackFailCount is only ever incremented in this class.
     */
    public static long lastStartTime;
    public static int hackFailCount;

    public LivenessManager() {
        livenessMode = 100;
        mainHandler = new Handler(Looper.getMainLooper());

        // Pool threads are named with an increasing counter, so the first two are "CloudWalk #1"
        // and "CloudWalk #2".
        ThreadFactory threadFactory = new ThreadFactory() {
            public final AtomicInteger atomicInteger = new AtomicInteger(1);

            public Thread newThread(Runnable r) {
                return new Thread(r, "CloudWalk #" + this.atomicInteger.getAndIncrement());
            }
        };
        // With an unbounded deque the queue never fills, so the pool stays at its two core threads
        // and extra tasks wait in line. The maximum of 10 and the AbortPolicy only come into play
        // if submission is refused.
        executor = new ThreadPoolExecutor(
                2, 10, 0, TimeUnit.MILLISECONDS,
                new LinkedBlockingDeque<Runnable>(), threadFactory, new ThreadPoolExecutor.AbortPolicy()
        );
        // default liveness action types
        actionTypes = new ArrayList<>(4);
        actionTypes.add(2);
        actionTypes.add(4);
        actionTypes.add(16);
        actionTypes.add(8);
    }

    /**
     * Double-checked locking; instance is volatile so no thread sees a partly constructed manager.
     */
    public static LivenessManager getInstance() {
        if (instance == null) {
            synchronized (LivenessManager.class) {
                if (instance == null) {
                    instance = new LivenessManager();
                }
            }
        }
        return instance;
    }

    /**
     * In mode 101 the count is the number of configured types capped by getLvdtCount, but never
     * below 2. Types of length 1 give 2, matching buildConfig padding a single type to two. Length
     * 5 with a count of 3 gives 3. Other modes return getLvdtCount directly.
     */
    public final int getActionCount() {
        if (livenessMode == 101) {
            int[] types = WiiAuthConfig.getFaceActionTypes();
            if (types.length < 2) {
                return 2;
            } else {
                if (types.length < WiiAuthConfig.getLvdtCount()) {
                    return types.length;
                } else {
                    return WiiAuthConfig.getLvdtCount();
                }
            }
        } else {
            return WiiAuthConfig.getLvdtCount();
        }
    }

    public void setLivenessMode(int lvdtMode) {
        livenessMode = lvdtMode;
    }

    /**
     * For a reused config, stop_exit true selects facing 1 with the computed action count, and
     * false selects facing 0 with an action count of 0.
     */
    public void startLiveness(Context context, boolean stop_exit) {
        if (context == null) return;

        // Checked before throttling, so from the fourth counted failure onward every start fails
        // with -3 and lastStartTime is not updated.
        if (hackFailCount > 3) {
            if (listener != null) {
                listener.onError(-3, null);
                listener = null;
            }
            return;
        }

        long currentTime = System.currentTimeMillis();
        // A start within 2000 ms of the last accepted one fails with -4. With an accepted start at
        // 0 ms, a call at 1500 ms is rejected, while one at 2000 ms passes. Rejected calls do not
        // move lastStartTime.
        if (currentTime - lastStartTime < 2 * 1000L) {
            if (listener != null) {
                listener.onError(-4, null);
                listener = null;
            }
            return;
        }
        lastStartTime = currentTime;

        // The first call builds from WiiAuthConfig and ignores stop_exit. Later calls only change
        // facing and action count, so other WiiAuthConfig changes made after the first build are
        // not picked up.
        if (config == null) {
            buildConfig();
        } else {
            config.facing(stop_exit ? 1 : 0).actionCount(stop_exit ? getActionCount() : 0);
        }
        config.startActivty(context, LiveStartActivity.class);
        // Disabling the transition animation makes the SDK screen appear without a slide.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    /**
     * Builds and stores the shared config. Facing follows WiiAuthConfig, both stage timeouts use
     * the same liveness timeout, SDK result pages are turned off, and action pictures and debug
     * images follow log-file mode.
     */
    public final void buildConfig() {
        CwLiveConfig tempConfig = new CwLiveConfig()
                .facing(WiiAuthConfig.isCameraFront() ? 1 : 0)
                .hackMode(2);
        List<Integer> actions;
        if (livenessMode == 101) {
            int[] types = WiiAuthConfig.getFaceActionTypes();
            // With a single configured type, the list becomes that type plus one picked at random
            // from actionTypes with that type removed. For types {4}, the pool is [2,16,8] and the
            // result may be [4,16]. If the type is not in actionTypes, all four stay in the pool.
            if (types.length < 2) {
                List<Integer> source = new ArrayList<>();
                source.addAll(actionTypes);
                int index = source.indexOf(types[0]);
                if (index >= 0) {
                    source.remove(index);
                }
                for (int i = 0; i < source.size(); i++) {
                    AppLog.debug("元素 " + source.get(i));
                }
                int insert = new Random().nextInt(source.size());
                actions = new ArrayList<>();
                actions.add(types[0]);
                actions.add(source.get(insert));
            } else {
                // With two or more configured types, they are used in their given order, and
                // randomAction later lets the SDK pick among them.
                actions = new ArrayList<>();
                for (int j = 0; j < types.length; j++) {
                    actions.add(types[j]);
                }
            }
        } else {
            // Passes the shared actionTypes list itself, not a copy.
            actions = actionTypes;
        }
        // With a rear camera the action count is 0, as in startLiveness's stop_exit false branch.
        tempConfig = tempConfig.actionList(actions)
                .actionCount(WiiAuthConfig.isCameraFront() ? getActionCount() : 0)
                .randomAction(true)
                .prepareStageTimeout(WiiAuthConfig.getLvdtTimeout())
                .actionStageTimeout(WiiAuthConfig.getLvdtTimeout())
                .playSound(WiiAuthConfig.isPlaySound())
                .showArrow(WiiAuthConfig.isShowActionArrow())
                .imageCompressionRatio(90)
                .showSuccessResultPage(false)
                .showFailResultPage(false)
                .showReadyPage(false)
                .returnActionPic(WiiAuthConfig.isLvdtLogFileMode());
        // The debug image folder is set only in log-file mode; otherwise the path is left empty.
        config =
                tempConfig.saveLogoPath(WiiAuthConfig.isLvdtLogFileMode() ? CommonUtils.getContext().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + File.separator + "CloudWalk" + File.separator + "DebugImage" + File.separator + "Liveness" : "")
                        .checkRuntimeEnvironment(true, !WiiAuthConfig.isIsNotSafetyCheck())
                        .frontDetectCallback(new FrontDetectCallback() {
                            // Invoked by the SDK. On valid data it queues the licence backup and
                            // the result processing. With two core threads these may run at the
                            // same time.
                            public void onLivenessSuccess(LiveInfo info) {
                                // A result missing its best face image or hack params is treated
                                // as a failure: face result 2 is recorded and -2 is reported, as
                                // in FaceResultTask.
                                if (info == null || info.getClipedBestFace() == null || info.getClipedBestFace().length == 0 || TextUtils.isEmpty(info.getHackParams())) {
                                    Builder.setFaceResult(CommonUtils.getContext(), 2);
                                    mainHandler.post(new Runnable() {
                                        public void run() {
                                            if (listener != null) {
                                                listener.onError(-2, null);
                                                listener = null;
                                            }
                                        }
                                    });
                                    return;
                                }
                                // 进行授权备份
                                executor.execute(new BackupLicenceTask(LivenessManager.this));
                                // 处理人脸生物检测结果
                                executor.execute(new FaceResultTask(LivenessManager.this, info, info.getClipedBestFace(), info.getHackParams()));
                            }

                            // Handled on the main thread. Code 30000 only logs a warning. Code 718
                            // increments hackFailCount and queues LicenceReader to restore the
                            // backed-up licence. Either way the code and its SDK message then go
                            // to the listener.
                            public void onLivenessFail(ErrorInfo error) {
                                mainHandler.post(new Runnable() {
                                    public void run() {
                                        if (error.getErrorCode() == 30000) {
                                            AppLog.warn("CloudWalk 此设备可能为Root设备或模拟器设备");
                                        } else if (error.getErrorCode() == 718) {
                                            hackFailCount++;
                                            // 尝试替换授权
                                            executor.execute(new LicenceReader(LivenessManager.this));
                                        }

                                        if (listener != null) {
                                            AppLog.warn("zca", "mDetectListener.onLivenessFail: " + error.getErrorCode());
                                            listener.onError(error.getErrorCode(), CwLiveCode.getMessageByCode(error.getErrorCode()));
                                            listener = null;
                                        }
                                    }
                                });
                            }

                            // The cancel code is passed to the listener unchanged as an error
                            // code, with no message.
                            public void onLivenessCancel(int cancelCode) {
                                mainHandler.post(new Runnable() {
                                    public void run() {
                                        if (listener != null) {
                                            AppLog.warn("zca", "mDetectListener.onLivenessCancel: " + cancelCode);
                                            listener.onError(cancelCode, null);
                                            listener = null;
                                        }
                                    }
                                });
                            }
                        });
    }
}
