/*
 * Read-only bean: it has no setters, so only Gson's reflection fills code and msg.
 */
package cn.zaltalor.sdk.wiiauth.net.bean.resp.ga_auth;

/**
 * The GA service's envelope: code, message and the data the typed responses are read from.
 */
public class BaseGaAuthResp {
    /**
     * 0 when the answer has no code field.
     */
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
