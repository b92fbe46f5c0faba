/*
 * Callback payload whose public nested Param carries an integer handle and direction type, both
 * printed unfiltered by toString.
 */
package com.huawei.ecterminalsdk.base;

/**
 * @classname : TsdkonEvtAuditDir
 * @description : 回调入参信息
 */
public class TsdkonEvtAuditDir extends TsdkNotifyBase {

    public Param param;

    public static class Param {
        public int handle;
        public int directionType;

        @Override
        public String toString() {
            return "{" +
                    "handle=" + handle +
                    ", directionType=" + directionType +
                    "}";
        }
    }
}
