/*
 * Holds the token and version of a request for business data parameters, either passed together to
 * the constructor or set one at a time.
 */
package net.belrerix.pki.crypto.android.mobilesign.bean.request;

/**
 * 获取业务数据参数的请求
 */
public class GetBusinessDataParamRequest {
    private String token;
    private String version;

    /**
     * Leaves both fields null for the setters.
     */
    public GetBusinessDataParamRequest() {
    }

    /**
     * Takes the token first, then the version. PollingBusinessDataRequest declares these fields in
     * the opposite order, and swapping two strings still compiles.
     */
    public GetBusinessDataParamRequest(String token, String version) {
        this.token = token;
        this.version = version;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
