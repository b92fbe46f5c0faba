/*
 * Response bean carrying an API version, an imported AuthorizInfoBean, a nested push result and a
 * result string on top of BaseResp's code and message. Getters hand back the stored references
 * directly, so callers share any object they receive. PushDataResp records a push client id and a
 * component name with two flags, and both booleans read false until set.
 */
package cn.zaltalor.sdk.wiiauth.net.bean.resp;

import cn.zaltalor.sdk.wiiauth.net.bean.AuthorizInfoBean;

public class IDAuthBadgeResp extends BaseResp {
    private String apiVersion;
    private AuthorizInfoBean authorizInfo;
    private PushDataResp pushResp;
    private String resStr;

    public String getApiVersion() {
        return apiVersion;
    }

    public AuthorizInfoBean getAuthorizInfo() {
        return authorizInfo;
    }

    public PushDataResp getPushResp() {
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

    public void setPushResp(PushDataResp pushResp) {
        this.pushResp = pushResp;
    }

    public void setResStr(String resStr) {
        this.resStr = resStr;
    }

    /**
     * Static nested, with the same four fields as NiaAuthDataResp.PushRespEntity but a distinct
     * type, so an instance of one cannot be assigned to the other.
     */
    public static class PushDataResp {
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
}
