/*
 * Holds the four string fields of an authentication request. No constructor takes values, so each
 * field must be filled through its setter, and any field left unset stays null when the request is
 * sent or serialized.
 */
package net.belrerix.pki.crypto.android.mobilesign.bean.request;

/**
 * 身份认证请求：会话 token、格式版本、签名证书 (Base64) 与对随机数的签名
 */
public class AuthenticationRequest {
    private String version;
    private String token;
    private String certContent;
    private String signature;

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

    public String getCertContent() {
        return certContent;
    }

    public void setCertContent(String certContent) {
        this.certContent = certContent;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
