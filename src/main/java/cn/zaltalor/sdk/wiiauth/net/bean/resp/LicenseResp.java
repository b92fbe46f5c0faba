/*
 * Response bean that wraps a single LicenseBean alongside BaseResp's return code and message.
 * LicenseBean holds five strings, including start and end times kept as text, so no date parsing
 * or range check happens here.
 */
package cn.zaltalor.sdk.wiiauth.net.bean.resp;

public class LicenseResp extends BaseResp {

    /**
     * Null until setLicense runs, so callers should check it before reading its fields.
     */
    private LicenseBean license;

    public LicenseBean getLicense() {
        return license;
    }

    public void setLicense(LicenseBean license) {
        this.license = license;
    }

    /**
     * Also used as the field type of GaLicenseResp, so changing its members changes what that
     * class exposes too.
     */
    public static class LicenseBean {
        private String appId;
        private String endTime;
        private String licenseSn;
        private String licenseStr;
        private String startTime;

        public String getAppId() {
            return appId;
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
