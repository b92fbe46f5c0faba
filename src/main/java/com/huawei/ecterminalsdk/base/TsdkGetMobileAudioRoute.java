/*
 * Parameterless command; the nested Response reads the reply's result and its param.route.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkGetMobileAudioRoute implements TsdkCmdBase {

    private int cmd = 67562;

    private String description = "tsdk_get_mobile_audio_route";

    public static class Response {
        public int result;

        public RspParam param;

        public static class RspParam {
            public int route;
        }
    }
}
