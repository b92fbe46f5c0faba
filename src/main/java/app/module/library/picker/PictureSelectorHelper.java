/*
 * Opens a picture selector gallery for an activity and returns the selection model, so callers can
 * set further options on it.
 */
package app.module.library.picker;

import android.app.Activity;

import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;

/**
 * Opens the picture selector's gallery for the given mime type (PictureMimeType.ofImage() ...).
 */
public final class PictureSelectorHelper {

    private PictureSelectorHelper() {
    }

    public static PictureSelectionModel openGallery(Activity activity, int mimeType) {
        return PictureSelector.create(activity).openGallery(mimeType);
    }
}
