/*
 * Announces a new auxiliary stream sharer: a handle plus the owner details in a
 * TsdkAuxTokenOwnerInd; unlike the call events it does not extend TsdkNotifyBase.
 */
package com.huawei.ecterminalsdk.base;

/**
 * 辅流共享者更新信息
 * {@link com.huawei.ecterminalsdk.base.TsdkOnEvtAuxTokenOwnerInd}
 */
public class TsdkOnEvtAuxTokenOwnerInd {

    public Param param;

    public static class Param {
        /**
         * 句柄
         */
        public int handle;

        /**
         * 共享者信息
         */
        public TsdkAuxTokenOwnerInd attendeeInfo;

        /**
         * attendeeInfo prints as null when unset, otherwise through its own toString.
         */
        @Override
        public String toString() {
            return "{" +
                    "handle=" + handle +
                    ", attendeeInfo=" + (attendeeInfo == null ? "null" : attendeeInfo.toString()) +
                    '}';
        }
    }

}
