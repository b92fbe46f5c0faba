/*
 * Holds the outcome of joining a conference: join info, error text, conference handle and error
 * code, in a nested Param.
 */
package com.huawei.ecterminalsdk.base;

/**
 * @note 本结构体定义了入会结果参数
 */
public class TsdkOnEvtJoinConfResult extends TsdkNotifyBase {
    public Param param;

    public static class Param {
        /**
         * 入会基本信息
         */
        public TsdkJoinConfIndInfo info;

        /**
         * 错误码提示信息
         */
        public String reasonDescription;

        /**
         * 会议句柄
         */
        public int handle;

        /**
         * 入会错误码
         */
        public int result;

        @Override
        public String toString() {
            // Prints the fields in declaration order; for example, a Param with no info gives
            // {info=null, reasonDescription='x', handle=5, result=7}.
            return "{" + "info=" + (info == null ? "null" : info.toString()) + ", reasonDescription='"
                    + reasonDescription + '\'' + ", handle=" + handle + ", result=" + result + '}';
        }
    }
}
