/*
 * Static holder for the licence string; it is null until setLicense runs, and volatile makes a set
 * value visible to other threads.
 */
package cn.zaltalor.sdk.wiiauth.consts;

/**
 * The cloudWalk liveness licence downloaded by AuthEntryActivity, read when the liveness starts.
 */
public class LicenseConsts {
    private static volatile String license;

    private LicenseConsts() {
    }

    public static String getLicense() {
        return license;
    }

    public static void setLicense(String license) {
        LicenseConsts.license = license;
    }
}
