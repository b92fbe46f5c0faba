/*
 * Records camera, microphone, site microphone and speaker states as ints, together with the index
 * of the camera concerned. Each field has a plain setter and getter with no range check, and a new
 * object starts with all five at 0.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkDeviceState {
    /**
     * Stored apart from cameraState; setting one never changes the other.
     */
    private int cameraIndex;

    private int cameraState;

    private int micState;

    private int siteMicState;

    private int speakerState;

    public int getCameraIndex() {
        return cameraIndex;
    }

    public int getCameraState() {
        return cameraState;
    }

    public int getMicState() {
        return micState;
    }

    public int getSiteMicState() {
        return siteMicState;
    }

    public int getSpeakerState() {
        return speakerState;
    }

    public void setCameraIndex(int cameraIndex) {
        this.cameraIndex = cameraIndex;
    }

    public void setCameraState(int cameraState) {
        this.cameraState = cameraState;
    }

    public void setMicState(int micState) {
        this.micState = micState;
    }

    public void setSiteMicState(int siteMicState) {
        this.siteMicState = siteMicState;
    }

    public void setSpeakerState(int speakerState) {
        this.speakerState = speakerState;
    }

    public TsdkDeviceState() {
    }

    /**
     * Prints cameraState before cameraIndex, which is not the declaration order, and prints all
     * five values unfiltered.
     */
    @Override
    public String toString() {
        return "TsdkDeviceState{"
               + "cameraState=" + cameraState
               + ", cameraIndex=" + cameraIndex
               + ", micState=" + micState
               + ", speakerState=" + speakerState
               + ", siteMicState=" + siteMicState
               + '}';
    }
}
