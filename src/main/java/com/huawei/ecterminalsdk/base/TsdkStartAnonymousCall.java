/*
 * Command object holding a callee number and an isVideo integer under a fixed code and name,
 * filled only by the constructor.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkStartAnonymousCall
{
    private int cmd = 67582;
    private String description = "tsdk_start_anonymous_call";
    public static class Param{
        private String calleeNumber;
        private int isVideo;
    }
    private Param param = new Param();

    public TsdkStartAnonymousCall(String calleeNumber, int isVideo)
    {
        param.calleeNumber = calleeNumber;
        param.isVideo = isVideo;
    }
}
