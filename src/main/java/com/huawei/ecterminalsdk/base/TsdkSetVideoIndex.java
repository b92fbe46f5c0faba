/*
 * Command object carrying a single video index under a fixed code and name; only the constructor
 * fills it.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkSetVideoIndex implements TsdkCmdBase
{
    public static class Param
    {
        private int index;
    }

    private int cmd = 67555;
    private String description = "tsdk_set_video_index";
    private Param param = new Param();

    public TsdkSetVideoIndex(int videoIndex)
    {
        param.index = videoIndex;
    }

}
