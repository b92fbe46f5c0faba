/*
 * Pairs a conference-parameter object with a user id in a nested Param.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkOnEvtGetConfParamInd extends TsdkNotifyBase {
    public Param param;

    public static class Param {
        public TsdkConfParam confParam;
        public int userId;

        @Override
        public String toString() {
            // Guards against a null confParam and passes userId through TsdkLogHelper before
            // printing.
            return "{" + "confParam=" + (confParam == null ? "null" : confParam.toString())
                    + ", userId=" + TsdkLogHelper.sensitiveInfoFilter(userId).get()
                    + '}';
        }
    }
}
