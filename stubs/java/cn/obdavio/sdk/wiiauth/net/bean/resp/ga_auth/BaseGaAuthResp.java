/*
 * Stand-in for the identity SDK's net bean: the signed, encrypted envelope of the GA (public security) service.
 */
package cn.obdavio.sdk.wiiauth.net.bean.resp.ga_auth;

public class BaseGaAuthResp {

    public int code;
    public String data;
    public String msg;
    public String requestId;
    public long timestamp;
    public String sign;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
