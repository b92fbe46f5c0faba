/* Stand-in for the Doodle image editor library the app renamed to com.bratetia.library.media.doodle (no registry serves it). Called members only. */
package com.bratetia.library.media.doodle;

import android.graphics.Bitmap;

import com.bratetia.library.media.doodle.core.IDoodle;

public interface IDoodleListener {
    /** The picture with everything drawn on it; callback refreshes the board. */
    void onSaved(IDoodle doodle, Bitmap doodleBitmap, Runnable callback);

    /** The board is laid out and ready for drawing. */
    void onReady(IDoodle doodle);
}
