/*
 * Optional zaltalor SDK settings read from the sdkConfig field of DGAuthContent, with plain
 * getters and setters. Every field uses a wrapper type, so a key missing from the JSON stays null
 * and can be told apart from false or 0.
 */
package com.bratetia.yst.auth.entity;

import androidx.annotation.Keep;

@Keep
public class ZaltalorAuthConfig {
    /**
     * Boolean rather than boolean, so null means unset.
     */
    private Boolean audioSwitch;

    private Boolean useBackCamera;

    private String processStyle;

    /**
     * Integer rather than int, so null means the payload gave no detect time.
     */
    private Integer liveDetectTime;

    private String liveDetectStyle;

    private Integer liveDetectActionCount;

    public Boolean getAudioSwitch() {
        return audioSwitch;
    }

    public void setAudioSwitch(Boolean audioSwitch) {
        this.audioSwitch = audioSwitch;
    }


    public Boolean getUseBackCamera() {
        return useBackCamera;
    }

    public void setUseBackCamera(Boolean useBackCamera) {
        this.useBackCamera = useBackCamera;
    }

    public String getProcessStyle() {
        return processStyle;
    }

    public void setProcessStyle(String processStyle) {
        this.processStyle = processStyle;
    }


    public Integer getLiveDetectTime() {
        return liveDetectTime;
    }

    public void setLiveDetectTime(Integer liveDetectTime) {
        this.liveDetectTime = liveDetectTime;
    }


    public String getLiveDetectStyle() {
        return liveDetectStyle;
    }

    public void setLiveDetectStyle(String liveDetectStyle) {
        this.liveDetectStyle = liveDetectStyle;
    }


    public Integer getLiveDetectActionCount() {
        return liveDetectActionCount;
    }

    public void setLiveDetectActionCount(Integer liveDetectActionCount) {
        this.liveDetectActionCount = liveDetectActionCount;
    }

}
