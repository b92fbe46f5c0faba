/*
 * Names the subfolder for each kind of chat file; each value ends in a slash and is appended to a
 * common root.
 */
package com.bratetia.module.chat.uikit.common.util.storage;

/**
 * Kinds of chat files, each kept in its own folder.
 */
public enum StorageType {
    TYPE_IMAGE("image/"),
    TYPE_THUMB_IMAGE("thumb/"),
    TYPE_VIDEO("video/"),
    TYPE_FILE("file/"),
    TYPE_TEMP("temp/");

    private final String path;

    StorageType(String path) {
        this.path = path;
    }

    public String getStoragePath() {
        return path;
    }
}
