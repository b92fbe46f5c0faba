/*
 * Stand-in for the identity SDK's net bean: a network-identity (NIA) authentication application.
 */
package cn.obdavio.sdk.wiiauth.net.bean.resp;

import cn.obdavio.sdk.wiiauth.net.bean.AuthorizInfoBean;

public class NiaAuthApplResp extends BaseResp {

    public AuthDataEntity authData;
    public AuthorizInfoBean authorizInfo;

    public AuthDataEntity getAuthData() {
        return authData;
    }

    public void setAuthData(AuthDataEntity authData) {
        this.authData = authData;
    }

    public AuthorizInfoBean getAuthorizInfo() {
        return authorizInfo;
    }

    public void setAuthorizInfo(AuthorizInfoBean authorizInfo) {
        this.authorizInfo = authorizInfo;
    }

    public static class AuthDataEntity {

        public int authMode;

        public int getAuthMode() {
            return authMode;
        }

        public void setAuthMode(int authMode) {
            this.authMode = authMode;
        }
    }
}
