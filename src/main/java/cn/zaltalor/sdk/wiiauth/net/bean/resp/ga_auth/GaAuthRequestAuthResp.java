/*
 * Plain bean holding an int authRes, a protocol version string, a result string and a double rxfs.
 * Unlike the BaseResp classes it carries no return code or message, because it extends only the
 * empty BaseGaAuthData.
 */
package cn.zaltalor.sdk.wiiauth.net.bean.resp.ga_auth;

public class GaAuthRequestAuthResp extends BaseGaAuthData {
    private int authRes;
    private String protocolVer;
    private String resStr;
    private double rxfs;

    public int getAuthRes() {
        return authRes;
    }

    public String getProtocolVer() {
        return protocolVer;
    }

    public String getResStr() {
        return resStr;
    }

    public double getRxfs() {
        return rxfs;
    }

    public void setAuthRes(int authRes) {
        this.authRes = authRes;
    }

    public void setProtocolVer(String protocolVer) {
        this.protocolVer = protocolVer;
    }

    public void setResStr(String resStr) {
        this.resStr = resStr;
    }

    public void setRxfs(double rxfs) {
        this.rxfs = rxfs;
    }
}
