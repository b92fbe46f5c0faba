/*
 * Holds the SDK settings in static fields with fixed defaults, so every part of the process reads
 * the same values. Writes go through the single Config instance returned by getConfig, whose
 * setters return it so calls can be chained. Readers use the static getters, and a change only
 * affects reads made after it.
 */
package cn.obdavio.sdk.wiiauth;

import java.util.List;

/**
 * SDK settings, process-wide and static; written through {@link Config} (WiiAuthService.setWiiAuthConfig)
 * and read by the auth and liveness screens.
 */
public class WiiAuthConfig {

    private static boolean sIsDebugMode;
    private static boolean sIsNotSafetyCheck;
    /**
     * The defaults hold until a setter runs: front camera, lite mode on, sound off, timeout dialog
     * shown.
     */
    private static boolean sCameraFront = true;
    private static boolean sLiteMode = true;
    private static boolean sPlaySound = false;
    private static boolean sSdkLogFileMode;
    private static boolean sLvdtLogFileMode;
    private static boolean sShowTimeOutDialog = true;
    /**
     * No setter writes this field, so isShowActionArrow always returns false.
     */
    private static boolean sShowActionArrow = false;

    /** 活体动作超时时间(秒) */
    private static int sLvdtTimeout = 8;
    /**
     * Defaults to 2 until setLvdtCount runs. No range check is made, so zero or a negative count
     * is stored as given.
     */
    private static int sLvdtCount = 2;
    /**
     * Starts as an empty array rather than null, so callers of getFaceActionTypes can loop over it
     * without a null check.
     */
    private static int[] sFaceActionTypes = new int[0];

    private static String liveType = "cloudWalk";

    public static class Config {

        /**
         * A private constructor means CONFIG is the only Config that exists.
         */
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

        public Config setIsNotSafetyCheck(boolean isNotSafetyCheck) {
            sIsNotSafetyCheck = isNotSafetyCheck;
            return this;
        }

        public Config setLiteMode(boolean liteMode) {
            sLiteMode = liteMode;
            return this;
        }

        public Config setLvdtTimeout(int lvdtTimeout) {
            sLvdtTimeout = lvdtTimeout;
            return this;
        }

        public Config setLvdtCount(int lvdtCount) {
            sLvdtCount = lvdtCount;
            return this;
        }

        public Config setPlaySound(boolean playSound) {
            sPlaySound = playSound;
            return this;
        }

        public Config setLiveType(String type) {
            liveType = type;
            return this;
        }

        public Config setIsSdkLogFileMode(boolean sdkLogFileMode) {
            sSdkLogFileMode = sdkLogFileMode;
            return this;
        }

        public Config setIsLvdtLogFileMode(boolean lvdtLogFileMode) {
            sLvdtLogFileMode = lvdtLogFileMode;
            return this;
        }

        /** A null list keeps the earlier action types. */
        public Config setFaceActionTypes(List<Integer> types) {
            // Replaces the whole array rather than merging it with the old one. For example, [1,
            // 3] becomes new int[]{1, 3}. An empty list clears the types, and a null element
            // inside the list throws NullPointerException while unboxing.
            if (types != null) {
                int[] array = new int[types.size()];
                for (int i = 0; i < array.length; i++) {
                    array[i] = types.get(i);
                }
                sFaceActionTypes = array;
            }
            return this;
        }

        public Config setIsShowTimeOutDialog(boolean showTimeOutDialog) {
            sShowTimeOutDialog = showTimeOutDialog;
            return this;
        }
    }

    private static final Config CONFIG = new Config();

    public static Config getConfig() {
        return CONFIG;
    }

    public static boolean isIsNotSafetyCheck() {
        return sIsNotSafetyCheck;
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

    public static boolean isSdkLogFileMode() {
        return sSdkLogFileMode;
    }

    public static boolean isLvdtLogFileMode() {
        return sLvdtLogFileMode;
    }

    public static boolean isShowActionArrow() {
        return sShowActionArrow;
    }

    public static int getLvdtTimeout() {
        return sLvdtTimeout;
    }

    public static int getLvdtCount() {
        return sLvdtCount;
    }

    public static int[] getFaceActionTypes() {
        // Returns the stored array itself. A caller that writes into it changes the setting for
        // everyone else.
        return sFaceActionTypes;
    }

    public static String getLiveType() {
        return liveType;
    }
}
