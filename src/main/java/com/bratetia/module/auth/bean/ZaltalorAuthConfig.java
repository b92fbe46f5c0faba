/*
 * Holds optional settings for the zaltalor SDK flow, read through DGAuthContent's sdkConfig. Every
 * field is a boxed type, so null marks a setting that was never supplied and can be told apart
 * from 0 or false.
 */
package com.bratetia.module.auth.bean;

import androidx.annotation.Keep;

/**
 * The androidx Keep annotation stops code shrinking from removing or renaming this class, so its
 * field names stay as written.
 */
@Keep
public class ZaltalorAuthConfig {

    /** 流程样式 */
    private String processStyle;

    /** 活体检测的动作数量 */
    private Integer liveDetectActionCount;
    /** 动作活体和静默活体 */
    private String liveDetectStyle;

    /**
     * 进行静默检测的时间(单位：毫秒)
     */
    private Integer liveDetectTime;

    /** 是否打开声音 */
    private Boolean audioSwitch;

    /** 是否使用后置摄像头 */
    private Boolean useBackCamera;

    public Boolean getAudioSwitch() {
        return audioSwitch;
    }

    public Integer getLiveDetectActionCount() {
        return liveDetectActionCount;
    }

    public String getLiveDetectStyle() {
        return liveDetectStyle;
    }

    /**
     * The value is in milliseconds. Unboxing a null result into an int throws, so callers must
     * check for null first.
     */
    public Integer getLiveDetectTime() {
        return liveDetectTime;
    }

    public String getProcessStyle() {
        return processStyle;
    }

    public Boolean getUseBackCamera() {
        return useBackCamera;
    }

    public void setAudioSwitch(Boolean audioSwitch) {
        this.audioSwitch = audioSwitch;
    }

    public void setLiveDetectActionCount(Integer liveDetectActionCount) {
        this.liveDetectActionCount = liveDetectActionCount;
    }

    public void setLiveDetectStyle(String liveDetectStyle) {
        this.liveDetectStyle = liveDetectStyle;
    }

    public void setLiveDetectTime(Integer liveDetectTime) {
        this.liveDetectTime = liveDetectTime;
    }

    public void setProcessStyle(String processStyle) {
        this.processStyle = processStyle;
    }

    public void setUseBackCamera(Boolean useBackCamera) {
        this.useBackCamera = useBackCamera;
    }
}
