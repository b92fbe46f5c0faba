/*
 * Stand-in for the identity SDK's net bean: the result envelope (retCode, retMessage) of every response.
 */
package cn.obdavio.sdk.wiiauth.net.bean.resp;

public class BaseResp {

    public int retCode;
    public String retMessage;

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public String getRetMessage() {
        return retMessage;
    }

    public void setRetMessage(String retMessage) {
        this.retMessage = retMessage;
    }
}
