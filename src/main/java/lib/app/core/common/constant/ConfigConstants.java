/*
 * Raising CONFIG_VERSION makes every config cached under a lower number count as older, so that
 * cache is dropped.
 */
package lib.app.core.common.constant;

/**
 * The format version of the cached app config ("app_global_config_version"); a cache written in
 * an older format is dropped.
 */
public final class ConfigConstants {

    public static final int CONFIG_VERSION = 1;

    private ConfigConstants() {
    }
}
