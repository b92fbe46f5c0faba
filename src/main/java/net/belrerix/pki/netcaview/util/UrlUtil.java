/*
 * Launches the system content picker for images on behalf of a fragment.
 */
package net.belrerix.pki.netcaview.util;

import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * Page helpers of the self-service web view.
 */
public class UrlUtil {

    /**
     * Opens the system picker for an image; the result comes back to fragment under requestCode.
     */
    public static void openImageChooserActivity(Fragment fragment, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // CATEGORY_OPENABLE limits the choice to items that can be opened as a stream, so the
        // returned URI can be read.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // Starting through the fragment rather than its activity routes the result to the
        // fragment's onActivityResult.
        fragment.startActivityForResult(Intent.createChooser(intent, "Image Chooser"), requestCode);
    }
}
