/*
 * Copies a video file into the shared Movies collection under a new name and reports whether the
 * copy is complete. On Android 10 and later it inserts a MediaStore row and writes through the
 * returned URI. On older levels it writes straight into the public Movies folder and then asks the
 * media scanner to index the file. Both paths use copy, which succeeds only when the bytes written
 * equal the source length.
 */
package media.mp4;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a video file into the system album (Movies); true when the whole file was written.
 */
public final class Mp4AlbumSaver {

    private Mp4AlbumSaver() {
    }

    public static boolean saveToAlbum(Context context, String filePath) {
        File src = filePath == null ? null : new File(filePath);
        if (src == null || !src.isFile()) return false;
        // The time prefix keeps repeated saves of one file apart, e.g. clip.mp4 becomes
        // VID_<millis>_clip.mp4.
        String fileName = "VID_" + System.currentTimeMillis() + "_" + src.getName();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DISPLAY_NAME, fileName);
            // The MIME type is always video/mp4, whatever the source file holds.
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES);
            // insert returns null when the row cannot be created; nothing exists yet to clean up
            // then.
            Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) return false;
            try (OutputStream os = resolver.openOutputStream(uri)) {
                if (os != null && copy(src, os)) return true;
            } catch (IOException e) {
                // removed below
            }
            // Reached on a short copy, a missing stream or an IOException; deleting the row keeps
            // an empty or partial entry out of the album.
            resolver.delete(uri, null, null);
            return false;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        // Fails only when the folder is missing and cannot be created.
        if (!dir.isDirectory() && !dir.mkdirs()) return false;
        File dst = new File(dir, fileName);
        try (OutputStream os = new FileOutputStream(dst)) {
            if (!copy(src, os)) return false;
        } catch (IOException e) {
            return false;
        }
        // Scanning makes the new file visible to gallery apps; with a null callback the scan
        // result is not waited for.
        MediaScannerConnection.scanFile(context, new String[]{dst.getAbsolutePath()}, new String[]{"video/mp4"}, null);
        return true;
    }

    private static boolean copy(File src, OutputStream os) throws IOException {
        long written = 0;
        try (InputStream in = new FileInputStream(src)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                os.write(buf, 0, n);
                written += n;
            }
        }
        // The source length is read after copying, so a file that changes size while being read
        // reports false.
        return written == src.length();
    }
}
