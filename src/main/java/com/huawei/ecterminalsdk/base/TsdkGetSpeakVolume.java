/*
 * Parameterless command; the nested Response reads the reply's result and its param.volume.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkGetSpeakVolume implements TsdkCmdBase {

    private int cmd = 67558;

    private String description = "tsdk_get_speak_volume";

    public static class Response {
        public int result;

        public RspParam param;

        public static class RspParam {
            public int volume;
        }
    }
}
