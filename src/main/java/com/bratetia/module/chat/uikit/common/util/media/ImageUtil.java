/*
 * Decodes image files at reduced size and writes them back as JPEG. getScaledImageFileWithMD5
 * makes a copy for sending that is named by its content hash, makeThumbnail makes a small copy in
 * the thumbnail folder, and both share decode and write.
 */
package com.bratetia.module.chat.uikit.common.util.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bratetia.module.chat.uikit.common.util.storage.StorageType;
import com.bratetia.module.chat.uikit.common.util.storage.StorageUtil;
import com.bratetia.module.chat.uikit.common.util.string.MD5;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image files of chat messages: scaled copies for sending and thumbnails.
 */
public class ImageUtil {

    private static final int MAX_SIDE = 1280;
    private static final int THUMB_SIDE = 270;

    public static boolean isGif(String extension) {
        // Expects the extension without a dot: "GIF" matches, but ".gif" does not.
        return "gif".equalsIgnoreCase(extension);
    }

    /** A copy no larger than 1280 px a side, named by the MD5 of its content; null when it fails. */
    public static File getScaledImageFileWithMD5(File imageFile, String extension) {
        Bitmap bitmap = decode(imageFile, MAX_SIDE);
        if (bitmap == null) {
            return null;
        }
        File temp = new File(StorageUtil.getWritePath("scaled_" + System.nanoTime() + ".jpg", StorageType.TYPE_TEMP));
        if (!write(bitmap, temp)) {
            return null;
        }
        // Hashes the written JPEG, so identical scaled output always gets the same name.
        File target = new File(StorageUtil.getWritePath(MD5.getStreamMD5(temp.getPath()) + "." + extension, StorageType.TYPE_IMAGE));
        // If the rename fails, the temp file is returned, which still holds the scaled image.
        return temp.renameTo(target) ? target : temp;
    }

    /** Writes a thumbnail of the image to the thumbnail folder under the same name. */
    public static File makeThumbnail(File imageFile) {
        Bitmap bitmap = decode(imageFile, THUMB_SIDE);
        if (bitmap == null) {
            return null;
        }
        File thumb = new File(StorageUtil.getWritePath(imageFile.getName(), StorageType.TYPE_THUMB_IMAGE));
        return write(bitmap, thumb) ? thumb : null;
    }

    private static Bitmap decode(File file, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, so no pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int sample = 1;
        // Doubles the sample size until both sides fit: 4000x3000 with max 1280 goes 1, 2, 4 and
        // decodes to about 1000x750. An unreadable file reports -1 for both sides, so the loop
        // stops at once and the second decode gives null.
        while (options.outWidth / sample > maxSide || options.outHeight / sample > maxSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    private static boolean write(Bitmap bitmap, File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        } catch (IOException e) {
            return false;
        }
    }
}
