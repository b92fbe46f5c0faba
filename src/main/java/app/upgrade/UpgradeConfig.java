/*
 * Chooses an app store package from Build.MANUFACTURER using a fixed brand table. The result is
 * worked out again on each call and nothing is stored.
 */
package app.upgrade;

import android.os.Build;

import java.util.Locale;

/**
 * Upgrade settings of the device.
 */
public final class UpgradeConfig {

    private UpgradeConfig() {
    }

    /**
     * The package of the app store of the phone's maker, or null for a maker without one.
     */
    public static String preferredMarket() {
        // Lower-casing with Locale.ROOT makes any capitalisation of a maker name match the
        // lower-case cases, whatever the device language. A null maker becomes "" and falls
        // through to the null default.
        String brand = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        switch (brand) {
            case "huawei":
                return "com.huawei.appmarket";
            case "honor":
                return "com.hihonor.appmarket";
            case "xiaomi":
            case "redmi":
                return "com.xiaomi.market";
            // Several brands share one store package here, as with the two-brand case above.
            case "oppo":
            case "realme":
            case "oneplus":
                return "com.heytap.market";
            case "vivo":
                return "com.bbk.appstore";
            case "meizu":
                return "com.meizu.mstore";
            case "samsung":
                return "com.sec.android.app.samsungapps";
            default:
                return null;
        }
    }
}
