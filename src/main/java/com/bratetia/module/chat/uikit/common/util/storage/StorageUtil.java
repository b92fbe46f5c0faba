/*
 * Builds absolute write paths under the app's private files folder, creating the folder for the
 * type on every call.
 */
package com.bratetia.module.chat.uikit.common.util.storage;

import com.bratetia.module.chat.uikit.api.NimUIKit;

import java.io.File;

/**
 * Where chat files are written: under the app's files, one folder per storage type.
 */
public class StorageUtil {

    public static String getWritePath(String fileName, StorageType type) {
        File dir = new File(NimUIKit.getContext().getFilesDir(), "nim/" + type.getStoragePath());
        dir.mkdirs();
        // Example: "a.jpg" with TYPE_IMAGE gives filesDir/nim/image/a.jpg.
        return new File(dir, fileName).getAbsolutePath();
    }
}
