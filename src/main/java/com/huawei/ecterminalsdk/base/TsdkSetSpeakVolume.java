/*
 * Command that stores one int volume value in its Param unchecked, under a fixed command code and
 * description.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkSetSpeakVolume implements TsdkCmdBase{

    public static class Param {
        private int volume;
    }

    private int cmd = 67557;

    private String description = "tsdk_set_speak_volume";   
  
    private Param param = new Param();

    public TsdkSetSpeakVolume(int volume) {
        param.volume = volume;
    }

}
