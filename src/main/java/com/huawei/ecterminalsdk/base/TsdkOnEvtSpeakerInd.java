/*
 * A notification whose payload sits in the public param field.
 */
package com.huawei.ecterminalsdk.base;

/**
 * Speaker notification of a conference: the conference handle and the current speakers.
 */
public class TsdkOnEvtSpeakerInd extends TsdkNotifyBase {
    public Param param;

    public static class Param {
        /**
         * 会议句柄
         */
        public int handle;

        /**
         * 发言者信息
         */
        public TsdkConfSpeakerInfo confSpeakers;

        @Override
        public String toString() {
            // Concatenation prints confSpeakers through its own toString, or "null" when it is
            // absent.
            return "{" + "handle=" + handle + ", confSpeakers=" + confSpeakers + '}';
        }
    }
}
