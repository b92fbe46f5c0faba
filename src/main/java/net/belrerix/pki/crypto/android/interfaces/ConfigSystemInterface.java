package net.belrerix.pki.crypto.android.interfaces;

/**
 * 系统参数接口
 */
public interface ConfigSystemInterface {
    /**
     * 设置系统配置文件URL
     *
     * @param url URL
     */
    void setConfigSystemUrl(String url);

    /**
     * 获取系统配置文件URL
     *
     * @return URL地址
     */
    String getConfigSystemUrl();

    /**
     * 获取当前配置文件版本号
     *
     * @return 版本号
     */
    String getConfigVersion();

    /**
     * 检测并更新配置文件
     *
     * @param strUrl   地址
     * @param callback 回调
     */
    void asyncCheckAndUpdateConfigData(String strUrl, ConfigSystemCallback callback);
}
