/*
 * Holds SDK settings for the liveness and auth flow with built-in defaults, so a bean created with
 * the no-argument constructor is already a complete configuration. It crosses processes as a
 * Parcelable: writeToParcel and the Parcel constructor walk the same thirteen fields in the same
 * order, booleans as one byte each and the action list as a Parcel list.
 */
package cn.obdavio.sdk.wiiauth.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK 配置，由调用方经 AIDL setWiiAuthConfig 传入，服务端写入 WiiAuthConfig
 */
public class WiiAuthConfigBean implements Parcelable {

    /**
     * The defaults below apply only to beans made with the no-argument constructor; an
     * unmarshalled bean takes every value from the parcel.
     */
    private String liveType = "cloudWalk";
    private int lvdtCount = 2;
    private boolean playSound = false;
    private boolean liteMode = true;
    private boolean debugMode = false;
    private boolean notSafetyCheck = false;
    private int lvdtTimeout = 8;
    private boolean cameraFront = true;
    private boolean sdkLogFileMode = false;
    private boolean lvdtLogFileMode = false;
    /**
     * Starts as an empty list; setFaceActionTypes can replace it with any list, including null.
     */
    private List<Integer> faceActionTypes = new ArrayList<>();
    private boolean showTimeOutDialog = true;
    /** 环境: "test" 为测试环境 */
    private String h = "release";

    public WiiAuthConfigBean() {
    }

    /**
     * Field order here must match writeToParcel exactly; a new field has to be added at the same
     * position on both sides, since every later read would otherwise take the wrong bytes.
     */
    protected WiiAuthConfigBean(Parcel in) {
        liveType = in.readString();
        lvdtCount = in.readInt();
        playSound = in.readByte() != 0;
        liteMode = in.readByte() != 0;
        debugMode = in.readByte() != 0;
        notSafetyCheck = in.readByte() != 0;
        lvdtTimeout = in.readInt();
        cameraFront = in.readByte() != 0;
        sdkLogFileMode = in.readByte() != 0;
        lvdtLogFileMode = in.readByte() != 0;
        // A fresh list is filled by readList, so an unmarshalled bean always holds its own
        // non-null list of the read elements, loaded as Integer.
        faceActionTypes = new ArrayList<>();
        in.readList(faceActionTypes, Integer.class.getClassLoader());
        showTimeOutDialog = in.readByte() != 0;
        h = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(liveType);
        dest.writeInt(lvdtCount);
        dest.writeByte((byte) (playSound ? 1 : 0));
        dest.writeByte((byte) (liteMode ? 1 : 0));
        dest.writeByte((byte) (debugMode ? 1 : 0));
        dest.writeByte((byte) (notSafetyCheck ? 1 : 0));
        dest.writeInt(lvdtTimeout);
        dest.writeByte((byte) (cameraFront ? 1 : 0));
        dest.writeByte((byte) (sdkLogFileMode ? 1 : 0));
        dest.writeByte((byte) (lvdtLogFileMode ? 1 : 0));
        // writeList writes the list's size and then each Integer as a tagged value, which readList
        // in the constructor reverses.
        dest.writeList(faceActionTypes);
        dest.writeByte((byte) (showTimeOutDialog ? 1 : 0));
        dest.writeString(h);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WiiAuthConfigBean> CREATOR = new Creator<WiiAuthConfigBean>() {
        @Override
        public WiiAuthConfigBean createFromParcel(Parcel in) {
            return new WiiAuthConfigBean(in);
        }

        @Override
        public WiiAuthConfigBean[] newArray(int size) {
            return new WiiAuthConfigBean[size];
        }
    };

    public String getLiveType() {
        return liveType;
    }

    public void setLiveType(String liveType) {
        this.liveType = liveType;
    }

    public int getLvdtCount() {
        return lvdtCount;
    }

    public void setLvdtCount(int lvdtCount) {
        this.lvdtCount = lvdtCount;
    }

    public boolean isPlaySound() {
        return playSound;
    }

    public void setPlaySound(boolean playSound) {
        this.playSound = playSound;
    }

    public boolean isLiteMode() {
        return liteMode;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setIsDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public boolean isNotSafetyCheck() {
        return notSafetyCheck;
    }

    public void setIsNotSafetyCheck(boolean notSafetyCheck) {
        this.notSafetyCheck = notSafetyCheck;
    }

    public int getLvdtTimeout() {
        return lvdtTimeout;
    }

    public void setLvdtTimeout(int lvdtTimeout) {
        this.lvdtTimeout = lvdtTimeout;
    }

    public boolean isCameraFront() {
        return cameraFront;
    }

    public void setCameraFront(boolean cameraFront) {
        this.cameraFront = cameraFront;
    }

    public boolean isSdkLogFileMode() {
        return sdkLogFileMode;
    }

    public boolean isLvdtLogFileMode() {
        return lvdtLogFileMode;
    }

    /**
     * Returns the held list itself, so changes made through it change this bean.
     */
    public List<Integer> getFaceActionTypes() {
        return faceActionTypes;
    }

    /**
     * Stores the given reference without copying; later changes to the caller's list show up here.
     */
    public void setFaceActionTypes(List<Integer> faceActionTypes) {
        this.faceActionTypes = faceActionTypes;
    }

    public boolean isShowTimeOutDialog() {
        return showTimeOutDialog;
    }

    public void setShowTimeOutDialog(boolean showTimeOutDialog) {
        this.showTimeOutDialog = showTimeOutDialog;
    }

    public String getH() {
        return h;
    }
}
