/*
 * Holds asset paths only; the path is relative to the assets root, and the private constructor
 * blocks instantiation.
 */
package lib.app.core.common.constant;

/**
 * Files the app ships in its assets.
 */
public final class AssetConstants {

    /** The bundled global config (the one the config service also falls back to). */
    public static final String DEFAULT_APP_CONFIG = "bratetia/config/app_global_config.json";

    private AssetConstants() {
    }
}
