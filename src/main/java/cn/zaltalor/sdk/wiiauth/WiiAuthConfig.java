/*
 * Holds SDK-wide settings in static fields with defaults. Config is a fluent setter object
 * reachable only through getConfig; its setters write straight into those statics, which the
 * static getters read, so a change is visible to every later reader. Nothing here is synchronized.
 */
package cn.zaltalor.sdk.wiiauth;

public class WiiAuthConfig {

    private static boolean sIsDebugMode;
    private static boolean sCameraFront = true;
    private static boolean sLiteMode = true;
    private static boolean sPlaySound = false;

    /**
     * Default timeout is 8000, and setLvdtTimeout never lets it fall below 3000.
     */
    private static long sLvdtTimeout = 8000;
    private static int sLvdtCount = 2;

    private static String liveType = "cloudWalk";

    /**
     * Private constructor, so CONFIG is the only instance; every setter returns that same object
     * for chaining.
     */
    public static class Config {

        private Config() {

        }

        public Config setCameraFront(boolean cameraFront) {
            sCameraFront = cameraFront;
            return this;
        }

        public Config setIsDebugMode(boolean isDebugMode) {
            sIsDebugMode = isDebugMode;
            return this;
        }

        public Config setLiteMode(boolean liteMode) {
            sLiteMode = liteMode;
            return this;
        }

        public Config setLvdtTimeout(long lvdtTimeout) {
            // Values under 3000 are raised to it, so 1500 becomes 3000 while 5000 is kept.
            if (lvdtTimeout < 3000) {
                WiiAuthConfig.sLvdtTimeout = 3000;
            } else {
                WiiAuthConfig.sLvdtTimeout = lvdtTimeout;
            }
            return this;
        }

        public Config setLvdtCount(int lvdtCount) {
            // Stored without checks; zero or negative values are accepted as given.
            WiiAuthConfig.sLvdtCount = lvdtCount;
            return this;
        }

        public Config setPlaySound(boolean playSound) {
            sPlaySound = playSound;
            return this;
        }

        public Config setLiveType(String liveType) {
            // Replaces the default "cloudWalk"; null is stored as is.
            WiiAuthConfig.liveType = liveType;
            return this;
        }
    }

    /**
     * Created when the class initializes, so getConfig never returns null.
     */
    private static final Config CONFIG = new Config();

    public static Config getConfig() {
        return CONFIG;
    }

    public static boolean isDebugMode() {
        return sIsDebugMode;
    }

    public static boolean isCameraFront() {
        return sCameraFront;
    }

    public static boolean isLiteMode() {
        return sLiteMode;
    }

    public static boolean isPlaySound() {
        return sPlaySound;
    }

    public static long getLvdtTimeout() {
        return sLvdtTimeout;
    }

    public static int getLvdtCount() {
        return sLvdtCount;
    }

    public static String getLiveType() {
        return liveType;
    }
}
