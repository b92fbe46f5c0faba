/*
 * Stand-in for the identity SDK's net bean: the answer to an ID-card + portrait authentication (result string).
 */
package cn.obdavio.sdk.wiiauth.net.bean.resp;

public class IDAuthBadgeResp extends BaseResp {

    public String resStr;

    public String getResStr() {
        return resStr;
    }

    public void setResStr(String resStr) {
        this.resStr = resStr;
    }
}
