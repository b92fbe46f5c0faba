/*
 * Parameterless command; the nested Response reads the reply's result and its param.index.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkGetSpeakIndex implements TsdkCmdBase {

    private int cmd = 67554;

    private String description = "tsdk_get_speak_index";

    public static class Response {
        public int result;

        public RspParam param;

        public static class RspParam {
            public int index;
        }
    }
}
