/*
 * Stand-in for the identity SDK's net bean: the cert token and its signature of one authentication
 * (the GA requests carry the cert token alone).
 */
package cn.obdavio.sdk.wiiauth.net.bean;

public class AuthorizInfoBean {

    public String certToken;
    public String certTokenSignature;

    public AuthorizInfoBean() {
    }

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
}
