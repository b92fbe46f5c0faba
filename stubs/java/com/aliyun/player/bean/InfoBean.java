/* Stand-in for the AliPlayer SDK (com.aliyun.player). Called members only. */
package com.aliyun.player.bean;

public class InfoBean {
    private final InfoCode code;
    private final long extraValue;

    public InfoBean(InfoCode code, long extraValue) {
        this.code = code;
        this.extraValue = extraValue;
    }

    public InfoCode getCode() {
        return code;
    }

    public long getExtraValue() {
        return extraValue;
    }

    /**
     * This stub gives the code's enum name, unlike AliPlayer, which returns the extra message the
     * player reports with the event.
     */
    public String getExtraMsg() {
        return code.name();
    }
}
