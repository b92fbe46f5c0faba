/*
 * Common base for the response beans here, holding a numeric return code and a message; the code
 * reads 0 and the message null until their setters run.
 */
package cn.zaltalor.sdk.wiiauth.net.bean.resp;

public class BaseResp {
    private int retCode;
    private String retMessage;

    public int getRetCode() {
        return retCode;
    }

    public String getRetMessage() {
        return retMessage;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public void setRetMessage(String retMessage) {
        this.retMessage = retMessage;
    }
}
