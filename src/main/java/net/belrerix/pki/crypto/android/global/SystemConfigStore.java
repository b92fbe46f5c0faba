/*
 * Keeps system settings in the private SharedPreferences file "config_system_info": the
 * configuration URL and version, plus three mobile-key values. Each setter writes one key.
 */
package net.belrerix.pki.crypto.android.global;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 系统配置文件存储工具类
 */
public class SystemConfigStore {
    private SharedPreferences prefs;
    private static SystemConfigStore instance;

    /**
     * Lazily creates one shared instance; synchronized so concurrent first calls cannot create
     * two.
     */
    public static synchronized SystemConfigStore getInstance() {
        if (instance == null) {
            instance = new SystemConfigStore();
        }
        return instance;
    }

    /**
     * GlobalContextManager.init must run first; otherwise getAppContext returns null and the next
     * line throws NullPointerException.
     */
    public SystemConfigStore() {
        Context appContext = GlobalContextManager.getInstance().getAppContext();
        prefs = appContext.getSharedPreferences("config_system_info", Context.MODE_PRIVATE);
    }

    /**
     * 获取URL地址
     *
     * @return URL地址
     */
    public String getUrl() {
        // Returns an empty string when no URL has been saved yet.
        return prefs.getString("url", "");
    }

    /**
     * 设置URL地址
     *
     * @param url URL地址
     */
    public void setUrl(String url) {
        // apply updates the in-memory value at once and writes to disk asynchronously, so a crash
        // right after may lose the write.
        prefs.edit().putString("url", url).apply();
    }

    /**
     * 获取配置文件版本号
     *
     * @return 版本号，默认为"0"
     */
    public String getVersion() {
        // Returns "0" until a version is stored, so a fresh install reports version "0".
        return prefs.getString("version", "0");
    }

    /**
     * 设置配置文件版本号
     *
     * @param version 版本号
     */
    public void setVersion(String version) {
        prefs.edit().putString("version", version).apply();
    }

    public void setMobileKeyLogPushInfo(String pushInfo) {
        prefs.edit().putString("mobile_key_log_push_info", pushInfo).apply();
    }

    public void setMobileKeyProjectId(String projectId) {
        prefs.edit().putString("mobile_key_project_id", projectId).apply();
    }

    public void setMobileKeyProjectMode(String projectMode) {
        prefs.edit().putString("mobile_key_project_mode", projectMode).apply();
    }
}
