/*
 * Holds a picked image's local path and MIME type, which are set once in the constructor and never
 * changed; being Serializable, it can be passed whole.
 */
package com.bratetia.module.chat.uikit.common.media.model;

import java.io.Serializable;

/**
 * A picked image: its local path and kind.
 */
public class GLImage implements Serializable {

    private String path;
    private String mimeType;

    public GLImage(String path, String mimeType) {
        this.path = path;
        this.mimeType = mimeType;
    }

    public String getPath() {
        return path;
    }

    public String getMimeType() {
        return mimeType;
    }
}
