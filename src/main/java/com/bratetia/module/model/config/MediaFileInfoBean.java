/*
 * Simple Serializable record describing one media file, its path, display name, size and a
 * scheme-style path, set and read through plain accessors.
 */
package com.bratetia.module.model.config;

import java.io.Serializable;

public class MediaFileInfoBean implements Serializable {
    private String filePath;//文件路径
    private String name;//文件名称
    /**
     * Primitive long, so it reads 0 until setSize is called.
     */
    private long size;//文件大小
    private String schemeFilePath;//scheme协议的路径

    public String getFilePath() {
        return filePath;
    }

    public String getName() {
        return name;
    }

    public String getSchemeFilePath() {
        return schemeFilePath;
    }

    public long getSize() {
        return size;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSchemeFilePath(String schemeFilePath) {
        this.schemeFilePath = schemeFilePath;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
