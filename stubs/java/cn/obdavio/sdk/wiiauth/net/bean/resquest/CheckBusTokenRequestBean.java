/*
 * Stand-in for the identity SDK's net bean: the body of a business-token check.
 */
package cn.obdavio.sdk.wiiauth.net.bean.resquest;

import cn.obdavio.sdk.wiiauth.net.bean.SdkVerifyInfoBean;

public class CheckBusTokenRequestBean extends BaseBean {

    public String businessToken;
    public SdkVerifyInfoBean sdkVerifyInfo;

    public String getBusinessToken() {
        return businessToken;
    }

    public void setBusinessToken(String businessToken) {
        this.businessToken = businessToken;
    }

    public SdkVerifyInfoBean getSdkVerifyInfo() {
        return sdkVerifyInfo;
    }

    public void setSdkVerifyInfo(SdkVerifyInfoBean sdkVerifyInfo) {
        this.sdkVerifyInfo = sdkVerifyInfo;
    }
}
