/*
 * Response bean that adds an API version, an AuthDataBean and two imported beans to the return
 * code and message inherited from BaseResp. It only stores values: each getter returns the field
 * as last set, with no copying or checks, so an unset object field reads as null and an unset
 * number as 0. The nested AuthDataBean groups two parallel sets of fields, one with an auth prefix
 * and one with a cpdl prefix, each with a business id, a mode and a nonce, plus a scene string and
 * a separate mode.
 */
package cn.zaltalor.sdk.wiiauth.net.bean.resp;

import cn.zaltalor.sdk.wiiauth.net.bean.AuthorizInfoBean;
import cn.zaltalor.sdk.wiiauth.net.bean.IdInfoBean;

public class IDAuthApplResp extends BaseResp {
    private String apiVersion;
    private AuthDataBean authData;
    private AuthorizInfoBean authorizInfo;
    private IdInfoBean idInfo;

    public String getApiVersion() {
        return apiVersion;
    }

    public AuthDataBean getAuthData() {
        return authData;
    }

    public AuthorizInfoBean getAuthorizInfo() {
        return authorizInfo;
    }

    public IdInfoBean getIdInfo() {
        return idInfo;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public void setAuthData(AuthDataBean authData) {
        this.authData = authData;
    }

    public void setAuthorizInfo(AuthorizInfoBean authorizInfo) {
        this.authorizInfo = authorizInfo;
    }

    public void setIdInfo(IdInfoBean idInfo) {
        this.idInfo = idInfo;
    }

    /**
     * Static nested, so it can be created without an enclosing IDAuthApplResp; the two ids are
     * long and so can hold values beyond int range, and ids and modes never set read as 0.
     */
    public static class AuthDataBean {
        private long authBusinId;
        private int authMode;
        private String authNonce;
        private String authScene;
        private long cpdlBusinId;
        private int cpdlMode;
        private String cpdlNonce;
        /**
         * Separate from authMode and cpdlMode; nothing in this class ties the three mode values
         * together.
         */
        private int mode;

        public long getAuthBusinId() {
            return authBusinId;
        }

        public int getAuthMode() {
            return authMode;
        }

        public String getAuthNonce() {
            return authNonce;
        }

        public String getAuthScene() {
            return authScene;
        }

        public long getCpdlBusinId() {
            return cpdlBusinId;
        }

        public int getCpdlMode() {
            return cpdlMode;
        }

        public String getCpdlNonce() {
            return cpdlNonce;
        }

        public int getMode() {
            return mode;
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

        public void setAuthScene(String authScene) {
            this.authScene = authScene;
        }

        public void setCpdlBusinId(long cpdlBusinId) {
            this.cpdlBusinId = cpdlBusinId;
        }

        public void setCpdlMode(int cpdlMode) {
            this.cpdlMode = cpdlMode;
        }

        public void setCpdlNonce(String cpdlNonce) {
            this.cpdlNonce = cpdlNonce;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }
    }
}
