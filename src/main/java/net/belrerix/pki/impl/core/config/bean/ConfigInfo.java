/*
 * Holds the configuration data returned by the config service: a version, a library version range
 * from minVersion to maxVersion, a system version range kept as strings, and the url of the config
 * zip. Fields are public and have no setters, so JSON parsing fills them directly, and toString
 * prints all six.
 */
package net.belrerix.pki.impl.core.config.bean;

public class ConfigInfo {
    /**
     * 版本号
     */
    public int version;
    /**
     * 支持的库最小版本
     */
    public int minVersion;
    /**
     * 支持的库最大版本
     */
    public int maxVersion;
    /**
     * 支持的最小系统版本
     */
    public String minSystemVersion;
    /**
     * 支持的最大系统版本
     */
    public String maxSystemVersion;
    /**
     * 配置文件下载路径
     */
    public String configZipFileUrl;

    public ConfigInfo() {
    }

    public String getConfigZipFileUrl() {
        return configZipFileUrl;
    }

    public String getMaxSystemVersion() {
        return maxSystemVersion;
    }

    public int getMaxVersion() {
        return maxVersion;
    }

    public String getMinSystemVersion() {
        return minSystemVersion;
    }

    public int getMinVersion() {
        return minVersion;
    }

    public int getVersion() {
        return version;
    }

    @Override
    public String toString() {
        return "ConfigInfo{" +
                "version=" + version +
                ", minVersion=" + minVersion +
                ", maxVersion=" + maxVersion +
                ", minSystemVersion='" + minSystemVersion + '\'' +
                ", maxSystemVersion='" + maxSystemVersion + '\'' +
                ", configZipFileUrl='" + configZipFileUrl + '\'' +
                '}';
    }
}
