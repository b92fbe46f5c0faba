/*
 * A notification that only the reader fills: neither param nor howlAutoMuteSwitch has a setter.
 */
package com.huawei.ecterminalsdk.base;

/**
 * Howling auto mute notification: 1 when the microphone was muted for howling, 0 when unmuted.
 */
public class TsdkHowlMuteInfo extends TsdkNotifyBase {
    /**
     * Stays null when the payload has no param, so getParam callers must check.
     */
    private Param param;

    public Param getParam() {
        return param;
    }

    public static class Param {
        private int howlAutoMuteSwitch;

        public int getHowlAutoMuteSwitch() {
            return howlAutoMuteSwitch;
        }

        @Override
        public String toString() {
            return "{howlAutoMuteSwitch=" + howlAutoMuteSwitch + '}';
        }
    }
}
