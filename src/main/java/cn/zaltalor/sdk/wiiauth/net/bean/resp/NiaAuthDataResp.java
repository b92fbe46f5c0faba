/*
 * Response bean with the same field names and types as IDAuthBadgeResp: an API version, an
 * imported AuthorizInfoBean, a nested push result and a result string, plus BaseResp's code and
 * message. It also declares a nested AuthorizInfoEntity holding one certToken string. Every
 * accessor reads or writes its field directly, with no checks.
 */
package cn.zaltalor.sdk.wiiauth.net.bean.resp;

import cn.zaltalor.sdk.wiiauth.net.bean.AuthorizInfoBean;

public class NiaAuthDataResp extends BaseResp {
    private String apiVersion;
    private AuthorizInfoBean authorizInfo;
    /**
     * Typed as the nested PushRespEntity, not IDAuthBadgeResp.PushDataResp, even though both have
     * the same members.
     */
    private PushRespEntity pushResp;
    private String resStr;

    public String getApiVersion() {
        return apiVersion;
    }

    public AuthorizInfoBean getAuthorizInfo() {
        return authorizInfo;
    }

    public PushRespEntity getPushResp() {
        return pushResp;
    }

    public String getResStr() {
        return resStr;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public void setAuthorizInfo(AuthorizInfoBean authorizInfo) {
        this.authorizInfo = authorizInfo;
    }

    public void setPushResp(PushRespEntity pushResp) {
        this.pushResp = pushResp;
    }

    public void setResStr(String resStr) {
        this.resStr = resStr;
    }

    /**
     * Holds the same four members as IDAuthBadgeResp.PushDataResp; the two booleans default to
     * false, so a response with neither flag set reads as not succeeded and not synchronous.
     */
    public static class PushRespEntity {
        private String pushClientId;
        private String pushCompName;
        private boolean succeeded;
        private boolean synchPush;

        public String getPushClientId() {
            return pushClientId;
        }

        public String getPushCompName() {
            return pushCompName;
        }

        public boolean isSucceeded() {
            return succeeded;
        }

        public boolean isSynchPush() {
            return synchPush;
        }

        public void setPushClientId(String pushClientId) {
            this.pushClientId = pushClientId;
        }

        public void setPushCompName(String pushCompName) {
            this.pushCompName = pushCompName;
        }

        public void setSucceeded(boolean succeeded) {
            this.succeeded = succeeded;
        }

        public void setSynchPush(boolean synchPush) {
            this.synchPush = synchPush;
        }
    }

    public static class AuthorizInfoEntity {
        private String certToken;

        public String getCertToken() {
            return certToken;
        }

        public void setCertToken(String certToken) {
            this.certToken = certToken;
        }
    }
}
