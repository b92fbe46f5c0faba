/*
 * Pairs a speaker count with a list of TsdkConfSpeaker; the count is set separately, so nothing
 * here keeps speakerNum equal to the list's size.
 */
package com.huawei.ecterminalsdk.base;

import java.util.List;

/**
 * 会议当前说话人信息。
 */
public class TsdkConfSpeakerInfo {
    /**
     * 说话人个数
     */
    private int speakerNum;
    /**
     * 说话人列表
     */
    private List<TsdkConfSpeaker> speakers;

    public int getSpeakerNum() {
        return speakerNum;
    }

    public List<TsdkConfSpeaker> getSpeakers() {
        return speakers;
    }

    public void setSpeakerNum(int speakerNum) {
        this.speakerNum = speakerNum;
    }

    public void setSpeakers(List<TsdkConfSpeaker> speakers) {
        this.speakers = speakers;
    }
}
