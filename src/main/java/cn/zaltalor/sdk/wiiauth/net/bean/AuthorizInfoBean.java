/*
 * Plain Gson bean whose field names are the JSON keys certToken and certTokenSignature. ApiClient
 * fills both from an application response for the badge calls.
 */
package cn.zaltalor.sdk.wiiauth.net.bean;

/**
 * Authorisation part of a request or response: the cert token and its signature.
 */
public class AuthorizInfoBean {

    private String certToken;
    private String certTokenSignature;

    public AuthorizInfoBean() {
    }

    /**
     * Sets only the token and leaves the signature null.
     */
    public AuthorizInfoBean(String certToken) {
        this.certToken = certToken;
    }

    public String getCertToken() {
        return certToken;
    }

    public void setCertToken(String certToken) {
        this.certToken = certToken;
    }

    public String getCertTokenSignature() {
        return certTokenSignature;
    }

    public void setCertTokenSignature(String certTokenSignature) {
        this.certTokenSignature = certTokenSignature;
    }

    @Override
    public String toString() {
        // Prints the token and the signature in full.
        return "AuthorizInfoBean{certToken:'" + certToken + "', certTokenSignature:'" + certTokenSignature + "'}";
    }
}
