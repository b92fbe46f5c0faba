/*
 * Loads native libraries at most once per name, recording each name in one static list that both
 * the path-based and the search-path loaders check before loading.
 */
package com.huawei.ecterminalsdk.models.common.util;

import java.util.ArrayList;
import java.util.List;

public class LocSystem {
    private static String TAG = "LocSystem";

    /**
     * Holds bare names as passed in, before UrlPath is prepended, so a name loaded through either
     * method is skipped by both afterwards.
     */
    private static List<String> loadedLibraryList = new ArrayList<>();

    /**
     * Prefix joined directly to the name by load, so it must already end with any separator the
     * path needs.
     */
    public static String UrlPath = "";

    private LocSystem() {
    }

    public static void load(String libName) {
        // The name is recorded before loading, so if the load throws, a later call with the same
        // name returns without trying again.
        if (!loadedLibraryList.contains(libName)) {
            loadedLibraryList.add(libName);
            libName = UrlPath + libName;
            TsdkLogUtil.iLog(TAG, "libNames :" + libName);
            System.load(libName);

        }
    }

    public static void loadLibrary(String libName) {
        if (!loadedLibraryList.contains(libName)) {
            loadedLibraryList.add(libName);
            TsdkLogUtil.iLog(TAG, "libName :" + libName);
            System.loadLibrary(libName);

        }
    }

}
