/*
 * Immutable result of a video pick or recording: file path, thumbnail path, duration, size,
 * dimensions and a token, all set in the constructor. toString prints every field under the label
 * PostVideoParam and quotes the string fields.
 */
package com.bratetia.module.media.bean;

import androidx.annotation.Keep;

@Keep
public final class BridgeVideoResp {
    public final long duration;
    public final long size;
    public final int width;
    public final int height;

    public final String path;
    public final String thumbPath;
    public final String token;

    /**
     * The parameter order differs from the field order: path and thumbPath come first, then
     * duration, size, width, height and token.
     */
    public BridgeVideoResp(String path, String thumbPath, long duration, long size, int width, int height, String token) {
        this.path = path;
        this.thumbPath = thumbPath;
        this.duration = duration;
        this.size = size;
        this.width = width;
        this.height = height;
        this.token = token;
    }

    @Override
    public String toString() {
        return "PostVideoParam{" +
                "path='" + path + '\'' +
                ", thumbPath='" + thumbPath + '\'' +
                ", duration=" + duration +
                ", size=" + size +
                ", width=" + width +
                ", height=" + height +
                ", token='" + token + '\'' +
                '}';
    }
}
