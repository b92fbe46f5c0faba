package com.huawei.ecterminalsdk.base;

/**
 * 切换音频设备参数
 */
public class TsdkAudioDeviceSwitchParam {
    /**
     * Whether to automatically mute(default：true):
     * true: auto mute on audio engine searching voice-howl
     * false: do not auto mute
     */
    private boolean howlAutoMute = true;
    /**
     * deNoise default open (默认：true):
     * true: open denoise
     * false: close denoise
     */
    private boolean denoise = true;

    /**
     * 设置howlAutoMute
     * 参数 @param howlAutoMute howl switch
     * true: open
     * false: close
     */
    public void setHowlAutoMute(boolean howlAutoMute) {
        // Only howlAutoMute has a setter. denoise has no setter in this class, so it keeps its
        // initial value true.
        this.howlAutoMute = howlAutoMute;
    }

}
