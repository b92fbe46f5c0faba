/*
 * Request holder with two single-field nested parts: a portrait string in AuthDataBean and a
 * certToken in its own AuthorizInfoBean. Callers create each nested part, set its one field, then
 * attach it through the outer setters.
 */
package cn.zaltalor.sdk.wiiauth.net.bean.resquest;

/**
 * The nested AuthorizInfoBean here holds only certToken. It is its own class, not interchangeable
 * with cn.zaltalor.sdk.wiiauth.net.bean.AuthorizInfoBean used by the other requests.
 */
public class LivenessBean extends BaseBean {
    private AuthDataBean     authData;
    private AuthorizInfoBean authorizInfo;

    public AuthDataBean getAuthData() {
        return authData;
    }

    public AuthorizInfoBean getAuthorizInfo() {
        return authorizInfo;
    }

    public void setAuthData(AuthDataBean authData) {
        this.authData = authData;
    }

    public void setAuthorizInfo(AuthorizInfoBean authorizInfo) {
        this.authorizInfo = authorizInfo;
    }

    public static class AuthorizInfoBean {
        private String certToken;

        public String getCertToken() {
            return certToken;
        }

        public void setCertToken(String certToken) {
            this.certToken = certToken;
        }
    }

    /**
     * Holds only a portrait string. It is a separate type from the AuthDataBean classes in
     * IDAuthDataBean and IDAuthApplBean despite the shared simple name, so outside callers refer
     * to it as LivenessBean.AuthDataBean.
     */
    public static class AuthDataBean {
        private String portrait;

        public String getPortrait() {
            return portrait;
        }

        public void setPortrait(String portrait) {
            this.portrait = portrait;
        }
    }
}
