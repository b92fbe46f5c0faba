/*
 * Bean holding one license object; it extends the empty BaseGaAuthData rather than BaseResp, so it
 * has no return code or message. Its field and accessors use LicenseResp.LicenseBean, the
 * five-string type from the parent package. A nested LicenseBean with seven strings, adding appKey
 * and appSecret, is declared alongside it as a separate type.
 */
package cn.zaltalor.sdk.wiiauth.net.bean.resp.ga_auth;

import cn.zaltalor.sdk.wiiauth.net.bean.resp.LicenseResp;

public class GaLicenseResp extends BaseGaAuthData {

    private LicenseResp.LicenseBean license;

    public LicenseResp.LicenseBean getLicense() {
        return license;
    }

    public void setLicense(LicenseResp.LicenseBean license) {
        this.license = license;
    }

    /**
     * Shares the simple name LicenseBean with LicenseResp's nested class, so code outside must
     * qualify which one it means; neither type can be assigned to the other.
     */
    public static class LicenseBean {
        private String appId;
        private String appKey;
        private String appSecret;
        private String endTime;
        private String licenseSn;
        private String licenseStr;
        private String startTime;

        public String getAppId() {
            return appId;
        }

        public String getAppKey() {
            return appKey;
        }

        public String getAppSecret() {
            return appSecret;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getLicenseSn() {
            return licenseSn;
        }

        public String getLicenseStr() {
            return licenseStr;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }

        public void setAppSecret(String appSecret) {
            this.appSecret = appSecret;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setLicenseSn(String licenseSn) {
            this.licenseSn = licenseSn;
        }

        public void setLicenseStr(String licenseStr) {
            this.licenseStr = licenseStr;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }
    }
}
