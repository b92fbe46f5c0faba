/*
 * Command object carrying one playHandle under a fixed code and name; TsdkStartPlayMedia.Response
 * is where a field of that name is returned.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkStopPlayMedia implements TsdkCmdBase {
    private int cmd = 67549;
    private String description = "tsdk_stop_play_media";
 
    public static class Param {
        /**
         * 播放句柄
         */
        private int playHandle;
    }
 
    /**
     * param
     */
    private Param param = new Param();
 
    /**
     *
     * 构造方法
     *
     *
     * @param playHandle 播放句柄
     */
    public TsdkStopPlayMedia(int playHandle) {
        param.playHandle = playHandle;
    }
 
}
