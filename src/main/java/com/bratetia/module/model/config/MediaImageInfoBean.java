/*
 * Plain value object that is filled and read only through its getters and setters, with no checks.
 * Until they are set, the paths are null and the size and dimensions are zero.
 */
package com.bratetia.module.model.config;

import java.io.Serializable;

/**
 * An edited image: its file path, scheme path, size in bytes and pixel dimensions.
 */
public class MediaImageInfoBean implements Serializable {
    /**
     * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing
     * or retyping a field makes copies serialized before the change unreadable.
     */
    private String filePath;//文件路径
    private String schemeFilePath;//scheme协议的路径
    private long size;//文件大小
    private int width;//宽
    private int height;//高

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getSchemeFilePath() {
        return schemeFilePath;
    }

    public void setSchemeFilePath(String schemeFilePath) {
        this.schemeFilePath = schemeFilePath;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
