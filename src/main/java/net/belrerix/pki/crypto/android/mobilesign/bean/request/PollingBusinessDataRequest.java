/*
 * Holds the version and token of a business data polling request. Only the no-arg constructor
 * exists, so both values come from the setters and stay null until set.
 */
package net.belrerix.pki.crypto.android.mobilesign.bean.request;

/**
 * 轮询业务数据的请求
 */
public class PollingBusinessDataRequest {
    private String version;
    private String token;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
