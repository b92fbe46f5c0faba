/*
 * Request holder pairing a business token with an SdkVerifyInfoBean; both are set and read through
 * plain accessors with no checks, so a field never set stays null.
 */
package cn.zaltalor.sdk.wiiauth.net.bean.resquest;

public class CheckBusTokenRequestBean extends BaseBean {

    private String                    businessToken;
    private SdkVerifyInfoBean sdkVerifyInfo;

    public String getBusinessToken() {
        return businessToken;
    }

    public SdkVerifyInfoBean getSdkVerifyInfo() {
        return sdkVerifyInfo;
    }

    public void setBusinessToken(String businessToken) {
        this.businessToken = businessToken;
    }

    public void setSdkVerifyInfo(SdkVerifyInfoBean sdkVerifyInfo) {
        this.sdkVerifyInfo = sdkVerifyInfo;
    }
}
