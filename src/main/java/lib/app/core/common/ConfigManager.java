/*
 * Eager singleton holding one AppConfigEntity. The field is volatile, so a config set on a worker
 * thread becomes visible to other threads, and it stays null until setAppConfig runs.
 */
package lib.app.core.common;

import com.bratetia.yst.model.config.AppConfigEntity;

/**
 * Holds the app config the config worker fetched last.
 */
public final class ConfigManager {

    private static final ConfigManager INSTANCE = new ConfigManager();

    private volatile AppConfigEntity appConfig;

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public void setAppConfig(AppConfigEntity appConfig) {
        this.appConfig = appConfig;
    }
}
