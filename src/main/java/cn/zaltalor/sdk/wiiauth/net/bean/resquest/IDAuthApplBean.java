/*
 * Request holder for an ID authentication application. It groups an API version and a client type
 * with three nested parts: authorization info, SDK verification details and auth-mode data.
 * Callers fill it through setters, and nothing is validated, so unset references stay null and
 * authMode stays 0. The toString methods of this class and its two nested classes build a
 * brace-delimited text view, and each parent embeds its children's own toString output.
 */
package cn.zaltalor.sdk.wiiauth.net.bean.resquest;

import cn.zaltalor.sdk.wiiauth.net.bean.AuthorizInfoBean;

public class IDAuthApplBean extends BaseBean {
    private String           apiVersion;
    private AuthDataBean     authData;
    private AuthorizInfoBean authorizInfo;
    private String           clientType;
    private SdkVerifInfoBean sdkVerifInfo;

    public String getApiVersion() {
        return apiVersion;
    }

    public AuthDataBean getAuthData() {
        return authData;
    }

    public AuthorizInfoBean getAuthorizInfo() {
        return authorizInfo;
    }

    public String getClientType() {
        return clientType;
    }

    public SdkVerifInfoBean getSdkVerifInfo() {
        return sdkVerifInfo;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public void setAuthData(AuthDataBean authData) {
        this.authData = authData;
    }

    public void setAuthorizInfo(AuthorizInfoBean authorizInfo) {
        this.authorizInfo = authorizInfo;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setSdkVerifInfo(SdkVerifInfoBean sdkVerifInfo) {
        this.sdkVerifInfo = sdkVerifInfo;
    }


    /**
     * Holds the auth-mode selection and the two control version strings. authMode is an int, so a
     * bean whose setter was never called reports 0 rather than null.
     */
    public static class AuthDataBean {
        private int    authMode;
        private String lvdtCtrlVersion;
        private String readerCtrlVersion;

        public int getAuthMode() {
            return authMode;
        }

        public String getLvdtCtrlVersion() {
            return lvdtCtrlVersion;
        }

        public String getReaderCtrlVersion() {
            return readerCtrlVersion;
        }

        public void setAuthMode(int authMode) {
            this.authMode = authMode;
        }

        public void setLvdtCtrlVersion(String lvdtCtrlVersion) {
            this.lvdtCtrlVersion = lvdtCtrlVersion;
        }

        public void setReaderCtrlVersion(String readerCtrlVersion) {
            this.readerCtrlVersion = readerCtrlVersion;
        }

        /**
         * Example: authMode 2, readerCtrlVersion "3.1" and no lvdtCtrlVersion gives {authMode:2,
         * readerCtrlVersion:'3.1', lvdtCtrlVersion:'null'}. A null string still lands inside
         * quotes because concatenation turns it into the text null. The fields print in a
         * different order from their declarations.
         */
        @Override
        public String toString() {
            return "{" +
                    "authMode:" + authMode +
                    ", readerCtrlVersion:'" + readerCtrlVersion + '\'' +
                    ", lvdtCtrlVersion:'" + lvdtCtrlVersion + '\'' +
                    '}';
        }
    }

    /**
     * Verification details for the calling app. It is a distinct type from
     * IDAuthDataBean.SdkVerifInfoBean despite having identical fields, so an instance of one
     * cannot be passed to the other's setter.
     */
    public static class SdkVerifInfoBean {
        private String additionalVerif;
        private String appId;
        private String appSignature;
        private String deviceId;
        /**
         * Typed Object, so any value may be stored. toString prints it through its own toString
         * and without quotes, unlike the string fields.
         */
        private Object pcVerif;
        private String platform;

        public String getAdditionalVerif() {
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

        public void setAdditionalVerif(String additionalVerif) {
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

        @Override
        public String toString() {
            return "{" +
                    "platform:'" + platform + '\'' +
                    ", appId:'" + appId + '\'' +
                    ", appSignature:'" + appSignature + '\'' +
                    ", pcVerif:" + pcVerif +
                    ", additionalVerif:'" + additionalVerif + '\'' +
                    ", deviceId:'" + deviceId + '\'' +
                    '}';
        }
    }

    /**
     * Lists apiVersion, clientType, authorizInfo, sdkVerifInfo and authData in that order. The
     * nested parts contribute their own toString text, and a null part prints as the bare word
     * null.
     */
    @Override
    public String toString() {
        return "IDAuthApplBean{" +
                "apiVersion:'" + apiVersion + '\'' +
                ", clientType:'" + clientType + '\'' +
                ", authorizInfo:" + authorizInfo +
                ", sdkVerifInfo:" + sdkVerifInfo +
                ", authData:" + authData +
                '}';
    }
}
