/*
 * Stand-in for the CloudWalk liveness SDK: the settings of a liveness run, and its start. The run
 * (LiveStartActivity) reads the config started last.
 */
package cn.cloudwalk.libproject.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import cn.cloudwalk.libproject.callback.FrontDetectCallback;

public class CwLiveConfig {

    private static volatile CwLiveConfig started;

    public int facing;
    public int hackMode;
    public List<Integer> actionList;
    public int actionCount;
    public boolean randomAction;
    public int prepareStageTimeout;
    public int actionStageTimeout;
    public boolean playSound;
    public boolean showArrow;
    public int imageCompressionRatio;
    public boolean showSuccessResultPage;
    public boolean showFailResultPage;
    public boolean showReadyPage;
    public boolean returnActionPic;
    public String saveLogoPath;
    public boolean checkRoot;
    public boolean checkEnvironment;
    public FrontDetectCallback frontDetectCallback;
    public String licence;
    public String packageLicence;

    public static CwLiveConfig started() {
        return started;
    }

    public CwLiveConfig facing(int facing) { this.facing = facing; return this; }
    public CwLiveConfig hackMode(int hackMode) { this.hackMode = hackMode; return this; }
    public CwLiveConfig actionList(List<Integer> actionList) { this.actionList = actionList; return this; }
    public CwLiveConfig actionCount(int actionCount) { this.actionCount = actionCount; return this; }
    public CwLiveConfig randomAction(boolean randomAction) { this.randomAction = randomAction; return this; }
    public CwLiveConfig prepareStageTimeout(int timeout) { this.prepareStageTimeout = timeout; return this; }
    public CwLiveConfig actionStageTimeout(int timeout) { this.actionStageTimeout = timeout; return this; }
    public CwLiveConfig playSound(boolean playSound) { this.playSound = playSound; return this; }
    public CwLiveConfig showArrow(boolean showArrow) { this.showArrow = showArrow; return this; }
    public CwLiveConfig imageCompressionRatio(int ratio) { this.imageCompressionRatio = ratio; return this; }
    public CwLiveConfig showSuccessResultPage(boolean show) { this.showSuccessResultPage = show; return this; }
    public CwLiveConfig showFailResultPage(boolean show) { this.showFailResultPage = show; return this; }
    public CwLiveConfig showReadyPage(boolean show) { this.showReadyPage = show; return this; }
    public CwLiveConfig returnActionPic(boolean returnActionPic) { this.returnActionPic = returnActionPic; return this; }
    public CwLiveConfig saveLogoPath(String path) { this.saveLogoPath = path; return this; }
    public CwLiveConfig checkRuntimeEnvironment(boolean checkRoot, boolean checkEnvironment) {
        this.checkRoot = checkRoot;
        this.checkEnvironment = checkEnvironment;
        return this;
    }
    public CwLiveConfig frontDetectCallback(FrontDetectCallback callback) { this.frontDetectCallback = callback; return this; }
    public CwLiveConfig licence(String licence) { this.licence = licence; return this; }
    public CwLiveConfig packageLicence(String packageLicence) { this.packageLicence = packageLicence; return this; }

    /** Starts the run's screen with this config. */
    public void startActivty(Context context, Class<? extends Activity> screen) {
        started = this;
        Intent intent = new Intent(context, screen);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
