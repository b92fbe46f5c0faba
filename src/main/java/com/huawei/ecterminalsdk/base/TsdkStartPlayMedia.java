/*
 * Command object to play a file for a number of loops; the nested Response returns a result and a
 * playHandle.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkStartPlayMedia implements TsdkCmdBase {
    private int cmd = 67548;
    private String description = "tsdk_start_play_media";
 
 
    /**
     * Param
     */
    public static class Param {
        private String playFile;
        private int loops;
 
    }
 
    /** param */
    private Param param = new Param();
 
    /**
     *
     * 构造方法
     *
     *
     * @param loops loops
     * @param playFile playFile
     */
    public TsdkStartPlayMedia(int loops, String playFile) {
        // The constructor takes loops before playFile, the reverse of the Param field order.
        param.loops = loops;
        param.playFile = playFile;
 
    }
 
    /**
     * Response
     */
    public class Response {
        public RspParam param;
        public int result;
 
        /**
         * RspParam
         */
        public class RspParam {
            /**
             * TsdkStopPlayMedia's constructor takes an int playHandle of the same name.
             */
            public int playHandle;
        }
    }
}
