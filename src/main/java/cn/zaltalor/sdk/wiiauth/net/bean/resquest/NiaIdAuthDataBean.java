/*
 * Request holder with an API version, a client type, authorization info, a portrait-only auth data
 * part and SDK verification details. Its nested SdkVerifInfoEntity mirrors the SdkVerifInfoBean
 * classes elsewhere, except that additionalVerif is typed Object, so a non-string value can be
 * attached. No toString is defined, and nothing is validated, so unset references stay null.
 */
package cn.zaltalor.sdk.wiiauth.net.bean.resquest;

import cn.zaltalor.sdk.wiiauth.net.bean.AuthorizInfoBean;

public class NiaIdAuthDataBean extends BaseBean {
    private String  apiVersion;
    private AuthDataEntity  authData;
    private AuthorizInfoBean authorizInfo;
    private String           clientType;
    /**
     * Typed to the nested SdkVerifInfoEntity, so only instances of that class can be set here.
     */
    private SdkVerifInfoEntity sdkVerifInfo;

    public String getApiVersion() {
        return apiVersion;
    }

    public AuthDataEntity getAuthData() {
        return authData;
    }

    public AuthorizInfoBean getAuthorizInfo() {
        return authorizInfo;
    }

    public String getClientType() {
        return clientType;
    }

    public SdkVerifInfoEntity getSdkVerifInfo() {
        return sdkVerifInfo;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public void setAuthData(AuthDataEntity authData) {
        this.authData = authData;
    }

    public void setAuthorizInfo(AuthorizInfoBean authorizInfo) {
        this.authorizInfo = authorizInfo;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setSdkVerifInfo(SdkVerifInfoEntity sdkVerifInfo) {
        this.sdkVerifInfo = sdkVerifInfo;
    }


    /**
     * Carries just a portrait string, far narrower than IDAuthDataBean.AuthDataBean.
     */
    public static class AuthDataEntity {

        private String portrait;

        public String getPortrait() {
            return portrait;
        }

        public void setPortrait(String portrait) {
            this.portrait = portrait;
        }
    }

    /**
     * A separate type from IDAuthDataBean.SdkVerifInfoBean and IDAuthApplBean.SdkVerifInfoBean, so
     * values must be copied across field by field.
     */
    public static class SdkVerifInfoEntity {
        /**
         * Object here, where the other verification beans use String. Whatever is set is returned
         * as the same reference by the getter.
         */
        private Object additionalVerif;
        private String appId;
        private String appSignature;
        private String deviceId;
        /**
         * Also Object; like additionalVerif, it accepts any value, including null.
         */
        private Object pcVerif;
        private String platform;

        public Object getAdditionalVerif() {
            return additionalVerif;
        }

        public String getAppId() {
            return appId;
        }

        public String getAppSignature() {
            return appSignature;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public Object getPcVerif() {
            return pcVerif;
        }

        public String getPlatform() {
            return platform;
        }

        public void setAdditionalVerif(Object additionalVerif) {
            this.additionalVerif = additionalVerif;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setAppSignature(String appSignature) {
            this.appSignature = appSignature;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setPcVerif(Object pcVerif) {
            this.pcVerif = pcVerif;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

    }
}
