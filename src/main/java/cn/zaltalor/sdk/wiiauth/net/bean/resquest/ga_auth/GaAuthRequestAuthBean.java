/*
 * Request body for an authentication call. On top of BaseBean it adds four parts: the parcelable
 * auth data, authorization info, collected device and app details, and SDK verification info. Each
 * part is set on its own and stays null until its setter runs; nothing here validates them.
 */
package cn.zaltalor.sdk.wiiauth.net.bean.resquest.ga_auth;

import cn.zaltalor.sdk.wiiauth.net.bean.resquest.BaseBean;

public class GaAuthRequestAuthBean extends BaseBean {
    private GaAuthDataBean authData;
    private AuthorizInfo authorizInfo;
    private CollectionInfo collectionInfo;
    private SdkVerifInfo sdkVerifInfo;

    public GaAuthDataBean getAuthData() {
        return authData;
    }

    public AuthorizInfo getAuthorizInfo() {
        return authorizInfo;
    }

    public CollectionInfo getCollectionInfo() {
        return collectionInfo;
    }

    public SdkVerifInfo getSdkVerifInfo() {
        return sdkVerifInfo;
    }

    public void setAuthData(GaAuthDataBean authData) {
        this.authData = authData;
    }

    public void setAuthorizInfo(AuthorizInfo authorizInfo) {
        this.authorizInfo = authorizInfo;
    }

    public void setCollectionInfo(CollectionInfo collectionInfo) {
        this.collectionInfo = collectionInfo;
    }

    public void setSdkVerifInfo(SdkVerifInfo sdkVerifInfo) {
        this.sdkVerifInfo = sdkVerifInfo;
    }
}
