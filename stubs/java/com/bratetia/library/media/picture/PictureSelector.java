/* Stand-in for the picture selector library the app renamed to com.bratetia.library.media.picture (PictureSelector v2 API). Called members only. */
package com.bratetia.library.media.picture;

import android.app.Activity;

public final class PictureSelector {
    final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int chooseMode) {
        return new PictureSelectionModel(this, chooseMode, false);
    }

    public PictureSelectionModel openCamera(int chooseMode) {
        return new PictureSelectionModel(this, chooseMode, true);
    }

    public PictureSelectionModel themeStyle(int themeStyleId) {
        // The library's themeStyle passes PictureMimeType.ofImage(); this stub passes 0, which is
        // ofAll().
        return new PictureSelectionModel(this, 0, false).theme(themeStyleId);
    }
}
