/*
 * Request body that adds authorization info and SDK verification info to the BaseBean fields. Both
 * values stay null until their setters run.
 */
package cn.zaltalor.sdk.wiiauth.net.bean.resquest.ga_auth;

import cn.zaltalor.sdk.wiiauth.net.bean.resquest.BaseBean;

public class GaAuthCheckCertTokenBean extends BaseBean {
    private AuthorizInfo authorizInfo;
    private SdkVerifInfo sdkVerifInfo;

    public AuthorizInfo getAuthorizInfo() {
        return authorizInfo;
    }

    public SdkVerifInfo getSdkVerifInfo() {
        return sdkVerifInfo;
    }

    public void setAuthorizInfo(AuthorizInfo authorizInfo) {
        this.authorizInfo = authorizInfo;
    }

    public void setSdkVerifInfo(SdkVerifInfo sdkVerifInfo) {
        this.sdkVerifInfo = sdkVerifInfo;
    }
}
