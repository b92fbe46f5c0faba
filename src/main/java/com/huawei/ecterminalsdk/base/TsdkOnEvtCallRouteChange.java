/*
 * Reports a route change on a call as an int route code next to the call id.
 */
package com.huawei.ecterminalsdk.base;

/**
 * 呼叫路由变化信息
 * {@link com.huawei.ecterminalsdk.base.TsdkOnEvtCallRouteChange}
 */
public class TsdkOnEvtCallRouteChange extends TsdkNotifyBase {

    public Param param;

    public static class Param {
        public int callId;
        public int route;

        /**
         * Only callId is masked; route is printed as its raw int.
         */
        @Override
        public String toString() {
            return "{" +
                    "callId=" + (String) TsdkLogHelper.sensitiveInfoFilter(callId).get() +
                    ", route=" + route +
                    '}';
        }
    }

}
