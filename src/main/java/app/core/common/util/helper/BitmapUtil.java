/*
 * Decodes images from files and byte arrays, crops, scales and rotates bitmaps, writes them to
 * files or the DCIM album, and identifies the image format from a file's first twelve bytes. Most
 * public methods are aliases that forward to one worker per job: decodeFile, decodeBytes, save and
 * getImageTypeOfPath. Transforms build the new bitmap first and only then, when asked, recycle the
 * source, so the source is still readable while the copy is made. No state is kept between calls.
 */
package app.core.common.util.helper;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.bratetia.library.base.FrameworkFacade;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's one bitmap helper (imported under several package names; they all point here):
 * decode, compress, crop, scale, rotate, save and image-type detection on real files.
 * The "recycle" flags recycle the source bitmap once a new one was made from it.
 */
public final class BitmapUtil {

    public enum ImageType {
        TYPE_JPG("jpg"), TYPE_PNG("png"), TYPE_GIF("gif"), TYPE_TIFF("tiff"), TYPE_BMP("bmp"),
        TYPE_WEBP("webp"), TYPE_ICO("ico"), TYPE_UNKNOWN("unknown");

        private final String value;

        ImageType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private BitmapUtil() {
    }

    // ---- decode ----

    public static Bitmap decodeFile(String path) {
        // A null path yields null without touching the disk; a missing or unreadable file gives
        // null through the IOException branch, and content that BitmapFactory cannot decode gives
        // null from decodeStream.
        if (path == null) return null;
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    public static Bitmap decodeBitmap(String path) {
        return decodeFile(path);
    }

    public static Bitmap getBitmap(File file) {
        return file == null ? null : decodeFile(file.getAbsolutePath());
    }

    public static Bitmap decodeBytes(byte[] data, int offset) {
        // offset is where the image starts, and everything from there to the array's end is
        // decoded, e.g. 1000 bytes at offset 16 decode 984 bytes.
        if (data == null || data.length == 0) return null;
        return BitmapFactory.decodeByteArray(data, offset, data.length - offset);
    }

    public static Bitmap decodeBitmap(byte[] data, int offset) {
        return decodeBytes(data, offset);
    }

    public static Bitmap getBitmapFromBytes(byte[] data, int offset) {
        return decodeBytes(data, offset);
    }

    // ---- transform ----

    /**
     * JPEG bytes of the bitmap at the given quality (0..100).
     */
    public static byte[] compressToBytes(Bitmap src, int quality, boolean recycle) {
        if (src == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Compression runs before any recycling because it reads the source pixels; the quality
        // goes to compress as given.
        src.compress(Bitmap.CompressFormat.JPEG, quality, out);
        if (recycle && !src.isRecycled()) src.recycle();
        return out.toByteArray();
    }

    public static Bitmap cropBitmap(Bitmap src, int x, int y, int width, int height, boolean recycle) {
        if (src == null) return null;
        // createBitmap may hand back src itself when the region covers the whole bitmap, which is
        // why recycling checks ret != src; otherwise the caller would receive a recycled bitmap.
        Bitmap ret = Bitmap.createBitmap(src, x, y, width, height);
        if (recycle && ret != src && !src.isRecycled()) src.recycle();
        return ret;
    }

    public static Bitmap scale(Bitmap src, int newWidth, int newHeight, boolean recycle) {
        if (src == null) return null;
        // filter true smooths the result; as with cropping, a same-size request can return src,
        // which is then never recycled.
        Bitmap ret = Bitmap.createScaledBitmap(src, newWidth, newHeight, true);
        if (recycle && ret != src && !src.isRecycled()) src.recycle();
        return ret;
    }

    public static Bitmap rotate(Bitmap src, int degrees, float px, float py, boolean recycle) {
        if (src == null) return null;
        // Zero degrees returns the source as it is and never recycles it, even with recycle set.
        if (degrees == 0) return src;
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees, px, py);
        // The result takes the bounding box of the rotated image, so 400x300 turned by 90 comes
        // out 300x400.
        Bitmap ret = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        if (recycle && ret != src && !src.isRecycled()) src.recycle();
        return ret;
    }

    /**
     * Rotation in degrees that the file's EXIF orientation asks for (0, 90, 180 or 270).
     */
    public static int getRotateDegree(String path) {
        try {
            // Any orientation other than the three plain rotations, including mirrored ones and a
            // missing tag, maps to 0; an unreadable file also gives 0.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static Bitmap screenshot(View view) {
        // The view must already be laid out: a zero width or height makes createBitmap throw,
        // unlike captureScreen in ScreenUtils, which checks first.
        Bitmap ret = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(ret));
        return ret;
    }

    // ---- save ----

    public static boolean save(Bitmap src, String filePath, Bitmap.CompressFormat format, boolean recycle) {
        if (src == null || src.isRecycled() || filePath == null) return false;
        File file = new File(filePath);
        File parent = file.getParentFile();
        // Missing parent folders are created first; if that fails, false is returned before the
        // file is opened.
        if (parent != null && !parent.exists() && !parent.mkdirs()) return false;
        boolean ok;
        try (OutputStream os = new BufferedOutputStream(new FileOutputStream(file))) {
            // Quality is fixed at 100, which PNG ignores. The stream is flushed and closed before
            // ok is returned, and recycling below happens whether or not the write succeeded.
            ok = src.compress(format, 100, os);
        } catch (IOException e) {
            ok = false;
        }
        if (recycle && !src.isRecycled()) src.recycle();
        return ok;
    }

    public static boolean save(Bitmap src, String filePath, Bitmap.CompressFormat format) {
        return save(src, filePath, format, false);
    }

    public static boolean saveBitmap(Bitmap src, String filePath, Bitmap.CompressFormat format, boolean recycle) {
        return save(src, filePath, format, recycle);
    }

    public static boolean saveImage(Bitmap src, String filePath, Bitmap.CompressFormat format, boolean recycle) {
        return save(src, filePath, format, recycle);
    }

    public static boolean saveToFile(Bitmap src, String filePath, Bitmap.CompressFormat format, boolean recycle) {
        return save(src, filePath, format, recycle);
    }

    public static File saveToAlbum(Bitmap src, String dirName, Bitmap.CompressFormat format) {
        return saveToAlbum(src, dirName, format, false);
    }

    /**
     * Saves the bitmap into the picture album folder DCIM/dirName and returns the file, or null.
     */
    public static File saveToAlbum(Bitmap src, String dirName, Bitmap.CompressFormat format, boolean recycle) {
        if (src == null || src.isRecycled()) return null;
        // JPEG gives jpg, any format whose name starts with webp gives webp, and everything else
        // gives png; the MIME type below is derived from this, with jpg mapped to image/jpeg.
        String suffix = format == Bitmap.CompressFormat.JPEG ? "jpg" : format.name().toLowerCase().startsWith("webp") ? "webp" : "png";
        String fileName = System.currentTimeMillis() + "_" + 100 + "." + suffix;
        String dir = dirName == null ? "" : dirName;
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // This File is what the method returns on success; on Android 10 and later the bytes go
        // through MediaStore, so the File is built from the DCIM path and name rather than read
        // back from the inserted uri.
        File file = new File(new File(dcim, dir), fileName);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = FrameworkFacade.getInstance().getContext().getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/" + (suffix.equals("jpg") ? "jpeg" : suffix));
            // The folder is relative to shared storage, e.g. DCIM/Screens; a null dirName gives
            // DCIM/ itself.
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/" + dir);
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // A failed insert returns null before any recycling, so the source stays alive even
            // when recycle is set.
            if (uri == null) return null;
            boolean ok;
            try (OutputStream os = resolver.openOutputStream(uri)) {
                // openOutputStream may return null, which counts as a failed write rather than an
                // exception.
                ok = os != null && src.compress(format, 100, os);
            } catch (IOException e) {
                ok = false;
            }
            if (recycle && !src.isRecycled()) src.recycle();
            return ok ? file : null;
        }
        // Before Android 10 the file is written directly under the public DCIM folder through
        // save, which also creates the subfolder.
        return save(src, file.getAbsolutePath(), format, recycle) ? file : null;
    }

    // ---- type ----

    public static ImageType detectType(String path) {
        return getImageTypeOfPath(path);
    }

    public static ImageType getImageTypeOfFile(File file) {
        if (file == null || !file.isFile()) return ImageType.TYPE_UNKNOWN;
        try (InputStream is = new FileInputStream(file)) {
            // Twelve bytes cover every signature in typeOfHead; the longest is the WEBP check,
            // which needs bytes 8 to 11.
            byte[] head = new byte[12];
            int n = is.read(head);
            // If a single read returns fewer than 12 bytes, as it does for a 10-byte file, the
            // result is TYPE_UNKNOWN without any signature being checked.
            return n < 12 ? ImageType.TYPE_UNKNOWN : typeOfHead(head);
        } catch (IOException e) {
            return ImageType.TYPE_UNKNOWN;
        }
    }

    public static ImageType getImageTypeOfPath(String path) {
        return path == null ? ImageType.TYPE_UNKNOWN : getImageTypeOfFile(new File(path));
    }

    public static boolean isImage(String path) {
        ImageType type = getImageTypeOfPath(path);
        return type != ImageType.TYPE_UNKNOWN;
    }

    public static boolean isImageFile(String path) {
        return isImage(path);
    }

    private static ImageType typeOfHead(byte[] b) {
        // Masking with 0xFF makes bytes above 0x7F compare as unsigned values. The checks run in
        // this order and the first match wins; a header that matches none gives TYPE_UNKNOWN.
        if ((b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xD8 && (b[2] & 0xFF) == 0xFF) return ImageType.TYPE_JPG;
        if ((b[0] & 0xFF) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return ImageType.TYPE_PNG;
        if (b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return ImageType.TYPE_GIF;
        if ((b[0] == 'I' && b[1] == 'I') || (b[0] == 'M' && b[1] == 'M')) return ImageType.TYPE_TIFF;
        if (b[0] == 'B' && b[1] == 'M') return ImageType.TYPE_BMP;
        if (b[0] == 'R' && b[1] == 'I' && b[2] == 'F' && b[3] == 'F' && b[8] == 'W' && b[9] == 'E' && b[10] == 'B' && b[11] == 'P') return ImageType.TYPE_WEBP;
        if (b[0] == 0 && b[1] == 0 && b[2] == 1 && b[3] == 0) return ImageType.TYPE_ICO;
        return ImageType.TYPE_UNKNOWN;
    }
}
