/*
 * Stand-in for the identity SDK's net bean: the GA service's liveness licence (string and key).
 */
package cn.obdavio.sdk.wiiauth.net.bean.resp.ga_auth;

public class GaLicenseResp extends BaseGaAuthData {

    public License license;

    public License getLicense() {
        return license;
    }

    public static class License {
        public String licenseStr;
        public String licenseKey;

        public String getLicenseStr() {
            return licenseStr;
        }

        public String getLicenseKey() {
            return licenseKey;
        }
    }
}
