/*
 * Configuration for a speech recognition session, held as public final fields with fixed defaults,
 * most of them null. No constructor or setter assigns them, so values other than these defaults
 * can only come from writes that bypass final, such as reflection. Boxed types let a field hold
 * null where a primitive would hold zero or false.
 */
package com.bratetia.module.speech.bean;

public class SpeechConfigBean {

    public final String guid = null;
    public final Integer appId = null;
    public final String secretId = null;
    public final String secretKey = null;
    /**
     * Unlike the other numeric ids, projectId defaults to 0, not null.
     */
    public final Integer projectId = 0;
    public final String token = null;
    public final Double silenceDetectDuration = null;
    public final String engineType = null;
    public final Integer filterDirty = null;
    public final Integer filterModal = null;
    public final Integer filterPunc = null;
    public final Integer convertNumMode = null;
    public final String hotwordId = null;
    public final Integer vadSilenceTime = null;
    public final String requestPermissionDesc = null;
    public final Integer wordInfo = null;
    /**
     * By default enableDetectVolume is off and endRecognizeWhenDetectSilence is on; as boxed
     * Booleans, both can still be null if written that way.
     */
    public final Boolean enableDetectVolume = false;
    public final Boolean endRecognizeWhenDetectSilence = true;
    public final Integer sliceTime = 600;
    /**
     * This is a primitive int whose initializer is not a constant expression, so Java does not
     * inline direct reads. A value written by reflection is seen through those reads, as with the
     * boxed fields.
     */
    public final int needvad = Integer.valueOf(1); // 是否开启vad
    public final Integer minVolumeCallbackTime = 1000;
    public final Integer minAudioFlowSilenceTime = 2000; // 最小静声时长


    /**
     * Builds a one-line summary of every field. String fields are wrapped in single quotes and
     * numbers are not, and null prints as the word null, so the defaults begin
     * SpeechConfigBean{guid='null', appId=null.
     */
    @Override
    public String toString() {
        return "SpeechConfigBean{" +
                "guid='" + guid + '\'' +
                ", appId=" + appId +
                ", secretId='" + secretId + '\'' +
                ", secretKey='" + secretKey + '\'' +
                ", projectId=" + projectId +
                ", token='" + token + '\'' +
                ", silenceDetectDuration=" + silenceDetectDuration +
                ", engineType='" + engineType + '\'' +
                ", filterDirty=" + filterDirty +
                ", filterModal=" + filterModal +
                ", filterPunc=" + filterPunc +
                ", convertNumMode=" + convertNumMode +
                ", hotwordId='" + hotwordId + '\'' +
                ", vadSilenceTime=" + vadSilenceTime +
                ", requestPermissionDesc='" + requestPermissionDesc + '\'' +
                ", wordInfo=" + wordInfo +
                ", enableDetectVolume=" + enableDetectVolume +
                ", endRecognizeWhenDetectSilence=" + endRecognizeWhenDetectSilence +
                ", sliceTime=" + sliceTime +
                ", needvad=" + needvad +
                ", minVolumeCallbackTime=" + minVolumeCallbackTime +
                ", minAudioFlowSilenceTime=" + minAudioFlowSilenceTime +
                '}';
    }
}
