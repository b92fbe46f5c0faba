/*
 * Returned by ApiClient's three liveness calls, all of which post to idactivelive.
 */
package cn.zaltalor.sdk.wiiauth.net.bean.resp;

/**
 * The liveness check's answer: retCode 0 when the backend accepts the liveness image.
 */
public class LivenessResp extends BaseResp {
    /**
     * Filled from the resStr key, and null when it is absent.
     */
    private String resStr;

    public String getResStr() {
        return resStr;
    }

    public void setResStr(String resStr) {
        this.resStr = resStr;
    }
}
