/*
 * Extracts the extension from a file name.
 */
package com.bratetia.module.chat.uikit.common.util.file;

/**
 * File name helpers.
 */
public class FileUtil {

    /** The text after the last dot of the name ("" when there is none or the name is null). */
    public static String getExtensionName(String filename) {
        if (filename == null) {
            return "";
        }
        int dot = filename.lastIndexOf('.');
        // For "a.tar.gz" this gives "gz", for ".nomedia" it gives "nomedia", and for "name." or
        // "name" it gives an empty string.
        return dot > -1 && dot < filename.length() - 1 ? filename.substring(dot + 1) : "";
    }
}
