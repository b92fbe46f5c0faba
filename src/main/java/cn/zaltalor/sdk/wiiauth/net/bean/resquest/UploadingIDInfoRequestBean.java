/*
 * Request body for uploading identity information. On top of the BaseBean fields, it carries an
 * identity-info entity, a business token and SDK verification info. Its getters and setters only
 * store and return these values.
 */
package cn.zaltalor.sdk.wiiauth.net.bean.resquest;

public class UploadingIDInfoRequestBean extends BaseBean {
    private IdInfoEntity authData;

    private String businessToken;

    private SdkVerifyInfoBean sdkVerifyInfo;

    public IdInfoEntity getAuthData() {
        return authData;
    }

    public String getBusinessToken() {
        return businessToken;
    }

    public SdkVerifyInfoBean getSdkVerifyInfo() {
        return sdkVerifyInfo;
    }

    public void setAuthData(IdInfoEntity authData) {
        this.authData = authData;
    }

    public void setBusinessToken(String businessToken) {
        this.businessToken = businessToken;
    }

    public void setSdkVerifyInfo(SdkVerifyInfoBean sdkVerifyInfo) {
        this.sdkVerifyInfo = sdkVerifyInfo;
    }
}
