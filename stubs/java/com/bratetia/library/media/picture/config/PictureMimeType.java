/* Stand-in for the picture selector library the app renamed to com.bratetia.library.media.picture (PictureSelector v2 API). Called members only. */
package com.bratetia.library.media.picture.config;

public final class PictureMimeType {
    private PictureMimeType() {
    }

    public static int ofAll() {
        return 0;
    }

    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }
}
