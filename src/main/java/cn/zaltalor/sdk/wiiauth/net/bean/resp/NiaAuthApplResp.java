/*
 * Response bean with an API version, a nested AuthDataEntity and an imported AuthorizInfoBean,
 * extending BaseResp's code and message. AuthDataEntity holds a subset of the fields in
 * IDAuthApplResp.AuthDataBean: both business ids, the auth mode and the auth nonce, without the
 * scene, the cpdl mode, the cpdl nonce or the overall mode.
 */
package cn.zaltalor.sdk.wiiauth.net.bean.resp;

import cn.zaltalor.sdk.wiiauth.net.bean.AuthorizInfoBean;

public class NiaAuthApplResp extends BaseResp {
    private String apiVersion;
    private AuthDataEntity authData;
    private AuthorizInfoBean authorizInfo;

    public String getApiVersion() {
        return apiVersion;
    }

    public AuthDataEntity getAuthData() {
        return authData;
    }

    public AuthorizInfoBean getAuthorizInfo() {
        return authorizInfo;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public void setAuthData(AuthDataEntity authData) {
        this.authData = authData;
    }

    public void setAuthorizInfo(AuthorizInfoBean authorizInfo) {
        this.authorizInfo = authorizInfo;
    }

    /**
     * Static nested, and a different type from IDAuthApplResp.AuthDataBean despite the shared
     * field names, so values must be copied field by field between them.
     */
    public static class AuthDataEntity {
        private long authBusinId;
        private int authMode;
        private String authNonce;
        private long cpdlBusinId;

        public long getAuthBusinId() {
            return authBusinId;
        }

        public int getAuthMode() {
            return authMode;
        }

        public String getAuthNonce() {
            return authNonce;
        }

        public long getCpdlBusinId() {
            return cpdlBusinId;
        }

        public void setAuthBusinId(long authBusinId) {
            this.authBusinId = authBusinId;
        }

        public void setAuthMode(int authMode) {
            this.authMode = authMode;
        }

        public void setAuthNonce(String authNonce) {
            this.authNonce = authNonce;
        }

        public void setCpdlBusinId(long cpdlBusinId) {
            this.cpdlBusinId = cpdlBusinId;
        }
    }
}
