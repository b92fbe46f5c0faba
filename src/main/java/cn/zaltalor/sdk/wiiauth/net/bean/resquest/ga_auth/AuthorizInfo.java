/*
 * Gson bean nested in the GA request beans. ApiClient's checkCertToken and requestGaAuth build it
 * from a token alone.
 */
package cn.zaltalor.sdk.wiiauth.net.bean.resquest.ga_auth;

/**
 * Authorisation part of a GA auth request: the cert token and its signature.
 */
public class AuthorizInfo {

    private String certToken;
    private String certTokenSignature;

    public AuthorizInfo() {
    }

    /**
     * Only the token is set. The signature stays null and, with Gson's default settings, is left
     * out of the JSON.
     */
    public AuthorizInfo(String certToken) {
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
        return "AuthorizInfo{certToken:'" + certToken + "', certTokenSignature:'" + certTokenSignature + "'}";
    }
}
