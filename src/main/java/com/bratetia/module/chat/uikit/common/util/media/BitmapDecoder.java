/*
 * Decodes one frame of a video with MediaMetadataRetriever and saves it as a JPEG at quality 80,
 * creating the target folder as needed.
 */
package com.bratetia.module.chat.uikit.common.util.media;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Video thumbnails.
 */
public class BitmapDecoder {

    /**
     * Writes the first frame of the video as a JPEG to thumbPath. Returns false when the frame
     * cannot be read or written.
     */
    public static boolean extractThumbnail(String videoPath, String thumbPath) {
        if (TextUtils.isEmpty(videoPath) || TextUtils.isEmpty(thumbPath)) {
            return false;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            Bitmap bitmap = retriever.getFrameAtTime();
            // A null frame means the retriever could not decode any image from the source.
            if (bitmap == null) {
                return false;
            }
            File file = new File(thumbPath);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
        } catch (RuntimeException | IOException e) {
            return false;
        } finally {
            try {
                // release is guarded on its own, because an exception thrown from finally would
                // replace the result already being returned.
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
            }
        }
    }
}
