/*
 * Bundles one call's stream statistics: a TsdkCallAudioStreamInfo, TsdkCallVideoStreamInfo objects
 * for video and data, and a list of TsdkCallVideoStreamInfo for SVC streams. Setters store the
 * references they are given, and toString joins the parts' own toString output.
 */
package com.huawei.ecterminalsdk.base;

import java.util.ArrayList;

public class TsdkCallStreamInfo {
    private TsdkCallAudioStreamInfo audioStreamInfo;

    private TsdkCallVideoStreamInfo dataStreamInfo;

    private ArrayList<TsdkCallVideoStreamInfo> svcVideoStreamInfo;

    private TsdkCallVideoStreamInfo videoStreamInfo;

    /**
     * Describes only the first list entry: a null list gives "null", an empty list "EMPTY", a null
     * first element "zero index is null", and otherwise that element's toString; later entries
     * never appear.
     */
    private String getListZeroInfo() {
        if (svcVideoStreamInfo == null) {
            return "null";
        }
        if (svcVideoStreamInfo.size() < 1) {
            return "EMPTY";
        }
        return svcVideoStreamInfo.get(0) == null ? "zero index is null"
                : svcVideoStreamInfo.get(0).toString();
    }

    public TsdkCallAudioStreamInfo getAudioStreamInfo() {
        return audioStreamInfo;
    }

    public TsdkCallVideoStreamInfo getDataStreamInfo() {
        return dataStreamInfo;
    }

    public ArrayList<TsdkCallVideoStreamInfo> getSvcVideoStreamInfo() {
        return svcVideoStreamInfo;
    }

    public TsdkCallVideoStreamInfo getVideoStreamInfo() {
        return videoStreamInfo;
    }

    public void setAudioStreamInfo(TsdkCallAudioStreamInfo audioStreamInfo) {
        this.audioStreamInfo = audioStreamInfo;
    }

    public void setDataStreamInfo(TsdkCallVideoStreamInfo dataStreamInfo) {
        this.dataStreamInfo = dataStreamInfo;
    }

    public void setSvcVideoStreamInfo(ArrayList<TsdkCallVideoStreamInfo> svcVideoStreamInfo) {
        this.svcVideoStreamInfo = svcVideoStreamInfo;
    }

    public void setVideoStreamInfo(TsdkCallVideoStreamInfo videoStreamInfo) {
        this.videoStreamInfo = videoStreamInfo;
    }

    /**
     * dataStreamInfo is not part of this text, and null parts print as "null" instead of throwing.
     */
    @Override
    public String toString() {
        return "TsdkCallStreamInfo{" +
                "audioStreamInfo=" + (audioStreamInfo == null ? "null" : audioStreamInfo.toString()) +
                ", videoStreamInfo=" + (videoStreamInfo == null ? "null" : videoStreamInfo.toString()) +
                ", svcVideoStreamInfo=" + getListZeroInfo() +
                '}';
    }
}
