/*
 * Empty common supertype for GaAuthCheckCertTokenResp, GaAuthRequestAuthResp and GaLicenseResp; it
 * adds no fields or methods.
 */
package cn.zaltalor.sdk.wiiauth.net.bean.resp.ga_auth;

public class BaseGaAuthData {
}
