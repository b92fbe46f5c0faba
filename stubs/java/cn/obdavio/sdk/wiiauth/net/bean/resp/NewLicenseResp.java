/*
 * Stand-in for the identity SDK's net bean: the liveness licences for this device.
 */
package cn.obdavio.sdk.wiiauth.net.bean.resp;

public class NewLicenseResp extends BaseResp {

    public LicenseListBean licenseList;
    public LicenseBean license;

    public LicenseListBean getLicenseList() {
        return licenseList;
    }

    public void setLicenseList(LicenseListBean licenseList) {
        this.licenseList = licenseList;
    }

    public LicenseBean getLicense() {
        return license;
    }

    public void setLicense(LicenseBean license) {
        this.license = license;
    }

    public static class LicenseListBean {

        public String licenseStr;
        public String licenseKey;
        public String bizId;
        public String securityConfig;
        public int retry;

        public String getLicenseStr() {
            return licenseStr;
        }

        public void setLicenseStr(String licenseStr) {
            this.licenseStr = licenseStr;
        }

        public String getLicenseKey() {
            return licenseKey;
        }

        public void setLicenseKey(String licenseKey) {
            this.licenseKey = licenseKey;
        }

        public String getBizId() {
            return bizId;
        }

        public void setBizId(String bizId) {
            this.bizId = bizId;
        }

        public String getSecurityConfig() {
            return securityConfig;
        }

        public void setSecurityConfig(String securityConfig) {
            this.securityConfig = securityConfig;
        }

        public int getRetry() {
            return retry;
        }

        public void setRetry(int retry) {
            this.retry = retry;
        }
    }

    public static class LicenseBean {

        public String licenseStr;
        public String licenseKey;

        public String getLicenseStr() {
            return licenseStr;
        }

        public void setLicenseStr(String licenseStr) {
            this.licenseStr = licenseStr;
        }

        public String getLicenseKey() {
            return licenseKey;
        }

        public void setLicenseKey(String licenseKey) {
            this.licenseKey = licenseKey;
        }
    }
}
