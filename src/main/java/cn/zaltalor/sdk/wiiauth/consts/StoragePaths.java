/*
 * Fixes the base directory once, when the class loads; the trailing slash lets file names be
 * appended directly.
 */
package cn.zaltalor.sdk.wiiauth.consts;

import android.os.Environment;

/**
 * Where the SDK keeps the liveness model and licence files.
 */
public class StoragePaths {
    public static final String BASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/wiiauth/";

    private StoragePaths() {
    }
}
