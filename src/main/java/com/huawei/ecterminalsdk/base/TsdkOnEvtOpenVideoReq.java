/*
 * Carries a camera-open request as a call id and an orientation type in a nested Param.
 */
package com.huawei.ecterminalsdk.base;

/**
 * APP开启摄像头请求结构体
 */
public class TsdkOnEvtOpenVideoReq extends TsdkNotifyBase {
    public Param param;

    public static class Param {
        /**
         * 呼叫ID
         */
        public int callId;
        /**
         * 视频方向类型
         */
        public int orientType;

        @Override
        public String toString() {
            // Both ints print as plain numbers; for example, callId 4 and orientType 1 give
            // {callId=4, orientType=1}.
            return "{" + "callId=" + callId + ", orientType=" + orientType + '}';
        }
    }
}
