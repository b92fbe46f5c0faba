/*
 * Carries the file name that ConfigManager.loadConfig uses as the app id in both the request path
 * and the query.
 */
package net.belrerix.pki.impl.core.config.bean.request;

/**
 * 配置下载文件
 */
public class ConfigFile {
    /**
     * 文件名称(APPID)
     */
    public String fileName;

    /**
     * 获取文件名称
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * 设置文件名称
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
