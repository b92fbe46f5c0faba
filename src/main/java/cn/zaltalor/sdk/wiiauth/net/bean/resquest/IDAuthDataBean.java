/*
 * Request holder for submitting ID authentication data: an API version and client type,
 * authorization info, the auth payload, device and app collection details, and SDK verification
 * details. Callers build each nested part with its no-argument constructor and setters, then
 * attach it to the outer bean. Nothing is checked, so unset references stay null. The nested
 * CollectionInfo and SdkVerifInfoBean types are also used by IDAuthBageDataBean, so both requests
 * share those field sets. Only the outer bean and SdkVerifInfoBean override toString.
 */
package cn.zaltalor.sdk.wiiauth.net.bean.resquest;

import cn.zaltalor.sdk.wiiauth.net.bean.AuthorizInfoBean;
import cn.zaltalor.sdk.wiiauth.net.bean.IdInfoBean;

/**
 * Every field starts null, and each setter simply replaces the reference, so setting a nested part
 * a second time discards the earlier one.
 */
public class IDAuthDataBean extends BaseBean {
    private String           apiVersion;
    private AuthDataBean     authData;
    private AuthorizInfoBean authorizInfo;
    private String           clientType;
    /**
     * Device and app details; they are set and read normally but left out of this class's toString
     * output.
     */
    private CollectionInfo   collectionInfo;
    /**
     * Typed to this class's own nested SdkVerifInfoBean, not the one in IDAuthApplBean.
     */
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

    public CollectionInfo getCollectionInfo() {
        return collectionInfo;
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

    public void setCollectionInfo(CollectionInfo collectionInfo) {
        this.collectionInfo = collectionInfo;
    }

    public void setSdkVerifInfo(SdkVerifInfoBean sdkVerifInfo) {
        this.sdkVerifInfo = sdkVerifInfo;
    }


    /**
     * Auth payload: an auth code, the authMode int (0 until set), an ID auth data string, the
     * IdInfoBean and a portrait string. It defines no toString, so when the outer toString embeds
     * it, the text is Object's default class-name-and-hash form.
     */
    public static class AuthDataBean {
        private String   authCode;
        private int      authMode;
        private String   idAuthData;
        private IdInfoBean idInfo;
        private String   portrait;

        public String getAuthCode() {
            return authCode;
        }

        public int getAuthMode() {
            return authMode;
        }

        public String getIdAuthData() {
            return idAuthData;
        }

        public IdInfoBean getIdInfo() {
            return idInfo;
        }

        public String getPortrait() {
            return portrait;
        }

        public void setAuthCode(String authCode) {
            this.authCode = authCode;
        }

        public void setAuthMode(int authMode) {
            this.authMode = authMode;
        }

        public void setIdAuthData(String idAuthData) {
            this.idAuthData = idAuthData;
        }

        public void setIdInfo(IdInfoBean idInfo) {
            this.idInfo = idInfo;
        }

        public void setPortrait(String portrait) {
            this.portrait = portrait;
        }
    }

    /**
     * Groups device and app details with a location string, a login token and a platform string.
     * Its two nested types, PhoneInfoBean and AppInfoBean, are static, so they can be created on
     * their own before being attached with the setters.
     */
    public static class CollectionInfo {
        private AppInfoBean   appInfo;
        /**
         * Stored as a single string; no coordinate format is imposed here.
         */
        private String      latestLocation;
        private String      loginToken;
        private PhoneInfoBean phoneInfo;
        private String      platform;

        public AppInfoBean getAppInfo() {
            return appInfo;
        }

        public String getLatestLocation() {
            return latestLocation;
        }

        public String getLoginToken() {
            return loginToken;
        }

        public PhoneInfoBean getPhoneInfo() {
            return phoneInfo;
        }

        public String getPlatform() {
            return platform;
        }

        public void setAppInfo(AppInfoBean appInfo) {
            this.appInfo = appInfo;
        }

        public void setLatestLocation(String latestLocation) {
            this.latestLocation = latestLocation;
        }

        public void setLoginToken(String loginToken) {
            this.loginToken = loginToken;
        }

        public void setPhoneInfo(PhoneInfoBean phoneInfo) {
            this.phoneInfo = phoneInfo;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        /**
         * Handset details, all kept as strings: IMEI, manufacturer, model, OS version, network
         * operator name and network type. No parsing or formatting is applied, so values pass
         * through exactly as set.
         */
        public static class PhoneInfoBean {
            private String imei;
            private String manufacturer;
            private String networkOperatorName;
            private String networkType;
            private String osVersion;
            private String phoneModel;

            public String getImei() {
                return imei;
            }

            public String getManufacturer() {
                return manufacturer;
            }

            public String getNetworkOperatorName() {
                return networkOperatorName;
            }

            public String getNetworkType() {
                return networkType;
            }

            public String getOsVersion() {
                return osVersion;
            }

            public String getPhoneModel() {
                return phoneModel;
            }

            public void setImei(String imei) {
                this.imei = imei;
            }

            public void setManufacturer(String manufacturer) {
                this.manufacturer = manufacturer;
            }

            public void setNetworkOperatorName(String networkOperatorName) {
                this.networkOperatorName = networkOperatorName;
            }

            public void setNetworkType(String networkType) {
                this.networkType = networkType;
            }

            public void setOsVersion(String osVersion) {
                this.osVersion = osVersion;
            }

            public void setPhoneModel(String phoneModel) {
                this.phoneModel = phoneModel;
            }
        }

        /**
         * App build details kept as strings. The version code is a String here rather than a
         * number, so a caller holding a numeric code must convert it before setting it. The two
         * host strings and the two version strings are stored without any checks on their content.
         */
        public static class AppInfoBean {
            private String appName;
            private String authtermHost;
            private String buildTime;
            private String buildType;
            private String lvdtVer;
            private String readerVer;
            private String versionCode;
            private String versionName;
            private String wiiauthHost;

            public String getAppName() {
                return appName;
            }

            public String getAuthtermHost() {
                return authtermHost;
            }

            public String getBuildTime() {
                return buildTime;
            }

            public String getBuildType() {
                return buildType;
            }

            public String getLvdtVer() {
                return lvdtVer;
            }

            public String getReaderVer() {
                return readerVer;
            }

            public String getVersionCode() {
                return versionCode;
            }

            public String getVersionName() {
                return versionName;
            }

            public String getWiiauthHost() {
                return wiiauthHost;
            }

            public void setAppName(String appName) {
                this.appName = appName;
            }

            public void setAuthtermHost(String authtermHost) {
                this.authtermHost = authtermHost;
            }

            public void setBuildTime(String buildTime) {
                this.buildTime = buildTime;
            }

            public void setBuildType(String buildType) {
                this.buildType = buildType;
            }

            public void setLvdtVer(String lvdtVer) {
                this.lvdtVer = lvdtVer;
            }

            public void setReaderVer(String readerVer) {
                this.readerVer = readerVer;
            }

            public void setVersionCode(String versionCode) {
                this.versionCode = versionCode;
            }

            public void setVersionName(String versionName) {
                this.versionName = versionName;
            }

            public void setWiiauthHost(String wiiauthHost) {
                this.wiiauthHost = wiiauthHost;
            }
        }
    }

    /**
     * SDK verification details for this request, also reused by IDAuthBageDataBean. Its fields
     * match IDAuthApplBean.SdkVerifInfoBean, but the two are separate types, so values must be
     * copied field by field to move between them.
     */
    public static class SdkVerifInfoBean {
        private String additionalVerif;
        private String appId;
        private String appSignature;
        private String deviceId;
        /**
         * Held as Object, so any value can be stored; the getter hands back the same reference
         * that was set.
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

        /**
         * Example: platform "android", appId "a1" and everything else null gives
         * {platform:'android', appId:'a1', appSignature:'null', pcVerif:null,
         * additionalVerif:'null', deviceId:'null'}. Only pcVerif prints without quotes.
         */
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
     * Prints apiVersion, clientType, authorizInfo, sdkVerifInfo and authData. collectionInfo is
     * not included, so two beans that differ only in collection details print the same text.
     */
    @Override
    public String toString() {
        return "IDAuthDataBean{" +
                "apiVersion:'" + apiVersion + '\'' +
                ", clientType:'" + clientType + '\'' +
                ", authorizInfo:" + authorizInfo +
                ", sdkVerifInfo:" + sdkVerifInfo +
                ", authData:" + authData +
                '}';
    }
}
