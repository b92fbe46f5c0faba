/*
 * Stand-in for the identity SDK's net bean: device and app facts sent with each authentication.
 */
package cn.obdavio.sdk.wiiauth.net.bean;

public class CollectionInfo {

    public String platform;
    public String cloudWalkVersion;
    public AppInfoBean appInfo;
    public PhoneInfoBean phoneInfo;
    public String latestLocation;
    public LocationBean location;

    public void setLocationBean(LocationBean location) {
        this.location = location;
    }

    /** The last known position, as the GA service takes it. */
    public static class LocationBean {
        public double latitude;
        public double longitude;

        public LocationBean(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getCloudWalkVersion() {
        return cloudWalkVersion;
    }

    public void setCloudWalkVersion(String cloudWalkVersion) {
        this.cloudWalkVersion = cloudWalkVersion;
    }

    public AppInfoBean getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(AppInfoBean appInfo) {
        this.appInfo = appInfo;
    }

    public PhoneInfoBean getPhoneInfo() {
        return phoneInfo;
    }

    public void setPhoneInfo(PhoneInfoBean phoneInfo) {
        this.phoneInfo = phoneInfo;
    }

    public String getLatestLocation() {
        return latestLocation;
    }

    public void setLatestLocation(String latestLocation) {
        this.latestLocation = latestLocation;
    }

    public static class AppInfoBean {

        public String appName;
        public String wiiauthHost;
        public String buildType;
        public String versionName;
        public String readerVer;
        public String lvdtVer;

        public void setLvdtVer(String lvdtVer) {
            this.lvdtVer = lvdtVer;
        }
        public String versionCode;

        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public String getWiiauthHost() {
            return wiiauthHost;
        }

        public void setWiiauthHost(String wiiauthHost) {
            this.wiiauthHost = wiiauthHost;
        }

        public String getBuildType() {
            return buildType;
        }

        public void setBuildType(String buildType) {
            this.buildType = buildType;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public String getReaderVer() {
            return readerVer;
        }

        public void setReaderVer(String readerVer) {
            this.readerVer = readerVer;
        }

        public String getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(String versionCode) {
            this.versionCode = versionCode;
        }
    }

    public static class PhoneInfoBean {

        public String imei;
        public String manufacturer;
        public String networkOperatorName;
        public String networkType;
        public String osVersion;
        public String phoneModel;

        public String getImei() {
            return imei;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

        public String getManufacturer() {
            return manufacturer;
        }

        public void setManufacturer(String manufacturer) {
            this.manufacturer = manufacturer;
        }

        public String getNetworkOperatorName() {
            return networkOperatorName;
        }

        public void setNetworkOperatorName(String networkOperatorName) {
            this.networkOperatorName = networkOperatorName;
        }

        public String getNetworkType() {
            return networkType;
        }

        public void setNetworkType(String networkType) {
            this.networkType = networkType;
        }

        public String getOsVersion() {
            return osVersion;
        }

        public void setOsVersion(String osVersion) {
            this.osVersion = osVersion;
        }

        public String getPhoneModel() {
            return phoneModel;
        }

        public void setPhoneModel(String phoneModel) {
            this.phoneModel = phoneModel;
        }
    }
}
