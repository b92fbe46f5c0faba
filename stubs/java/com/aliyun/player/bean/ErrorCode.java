/* Stand-in for the AliPlayer SDK (com.aliyun.player). Called members only. */
package com.aliyun.player.bean;

public enum ErrorCode {
    ERROR_UNKNOWN(0x20070000), ERROR_LOADING_TIMEOUT(0x20010008), ERROR_DATASOURCE_EMPTYURL(0x20010007),
    ERROR_NETWORK_UNSUPPORTED(0x20030008);

    private final int value;

    ErrorCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
