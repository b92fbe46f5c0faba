/* Stand-in for the AliPlayer SDK (com.aliyun.player). Called members only. */
package com.aliyun.player.bean;

public enum InfoCode {
    Unknown(-1), LoopingStart(0), BufferedPosition(1), CurrentPosition(2), AutoPlayStart(3),
    NetworkRetry(108), VideoRenderInitError(109), VideoDecoderDeviceError(110), VideoCodecNotSupport(111);

    private final int value;

    InfoCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
