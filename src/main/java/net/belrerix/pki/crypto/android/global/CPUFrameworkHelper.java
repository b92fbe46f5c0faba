/*
 * Answers whether the device supports a given CPU ABI. Both public checks go through hasAbi, which
 * scans Build.SUPPORTED_ABIS.
 */
package net.belrerix.pki.crypto.android.global;

import android.os.Build;

/**
 * CPU architecture of the device, read from the ABIs the system supports.
 */
public class CPUFrameworkHelper {

    public static boolean isArm64Cpu() {
        return hasAbi("arm64-v8a");
    }

    public static boolean isArm7Compatible() {
        return hasAbi("armeabi-v7a");
    }

    /**
     * Compares case-insensitively against every listed ABI, so a device listing both arm64-v8a and
     * armeabi-v7a passes both checks. A null list gives false.
     */
    private static boolean hasAbi(String abi) {
        String[] abis = Build.SUPPORTED_ABIS;
        if (abis == null) {
            return false;
        }
        for (String item : abis) {
            if (abi.equalsIgnoreCase(item)) {
                return true;
            }
        }
        return false;
    }
}
