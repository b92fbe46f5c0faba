/*
 * Stand-in for the identity SDK's net bean: the signed, encrypted request envelope of the GA service.
 */
package cn.obdavio.sdk.wiiauth.net.bean.resquest.ga_auth;

public class BaseGaAuthBean extends cn.obdavio.sdk.wiiauth.net.bean.resquest.BaseBean {

    public String clientId;
    public String requestId;
    public long timestamp;
    public String aesKey;
    public String data;
    public String sign;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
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

    public String getAesKey() {
        return aesKey;
    }

    public void setAesKey(String aesKey) {
        this.aesKey = aesKey;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
