/*
 * Parameterless command; the nested Response reads the reply's result and its param.index.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkGetMicIndex implements TsdkCmdBase {

    private int cmd = 67552;

    private String description = "tsdk_get_mic_index";

    public static class Response {
        public int result;

        public RspParam param;

        public static class RspParam {
            public int index;
        }
    }
}
