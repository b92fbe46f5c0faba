/*
 * Plain data holder for device and app details sent with an authentication request. The outer
 * object groups app info, a free-form latest-location string, a numeric coordinate pair, phone
 * info, an app type and a platform string. The three static nested classes are filled through
 * their own setters and then attached through the outer setters. No method checks or derives any
 * value. Every reference field stays null, and the coordinates stay 0.0, until a setter or
 * constructor gives them a value. GaAuthRequestAuthBean carries one instance of this class
 * alongside the auth data.
 */
package cn.zaltalor.sdk.wiiauth.net.bean.resquest.ga_auth;

public class CollectionInfo {
    //        应用相关信息
    private AppInfoBean appInfo;
    /**
     * No default is assigned, so this stays null unless setAppType is called.
     */
    private String appType;
    //            设备最新的位置
    private String latestLocation;
    /**
     * Numeric coordinates kept apart from the latestLocation string; nothing here keeps the two
     * consistent with each other.
     */
    private LocationBean locationBean;
    //            手机信息
    private PhoneInfoBean phoneInfo;
    /**
     * Unlike SdkVerifInfo's platform field, this one has no initializer and stays null until set.
     */
    private String platform;

    public AppInfoBean getAppInfo() {
        return appInfo;
    }

    public String getAppType() {
        return appType;
    }

    public String getLatestLocation() {
        return latestLocation;
    }

    public LocationBean getLocationBean() {
        return locationBean;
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

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setLatestLocation(String latestLocation) {
        this.latestLocation = latestLocation;
    }

    public void setLocationBean(LocationBean locationBean) {
        this.locationBean = locationBean;
    }

    public void setPhoneInfo(PhoneInfoBean phoneInfo) {
        this.phoneInfo = phoneInfo;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * Static, so it can be built without an outer CollectionInfo instance; all six string fields
     * start as null.
     */
    public static class PhoneInfoBean {
        //            imei号
        private String imei;
        //            	手机厂商信息
        private String manufacturer;
        //            运营商信息
        private String networkOperatorName;
        //            手机网络信息
        private String networkType;
        //            操作系统版本号
        private String osVersion;
        //           手机型号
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
     * The only constructor takes both coordinates, so every instance starts with a full pair.
     * Neither the constructor nor the setters check that latitude or longitude fall in any range.
     */
    public static class LocationBean {
        private double latitude;
        private double longitude;

        public LocationBean(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }
    }

    /**
     * Every field, including versionCode, is a String, so callers convert numeric values to text
     * before setting them. Unset fields stay null.
     */
    public static class AppInfoBean {
        //           APP 名称及产品型号
        private String appName;
        //            认证后台地址
        private String authtermHost;
        //            认证SDK编译时间
        private String buildTime;
        //            认证SDK编译类型
        private String buildType;
        //活体组件
        private String lvdtVer;
        //证件组件
        private String readerVer;
        //            APP 版本号
        private String versionCode;
        //            APP 版本名称
        private String versionName;
        //            服务器地址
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
