/*
 * Whole-file byte I/O that reports failure as null or false instead of throwing. readBytes checks
 * that the path is a regular file, sizes one array from the file length and fills it in a loop.
 * Both writers create missing parent folders first, then overwrite the target file;
 * writeFileFromStream copies in 8 KiB chunks and closes the given stream, and fromInputStream is
 * the same call under a second name.
 */
package common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes whole files as bytes.
 */
public final class FileBytesUtil {

    private FileBytesUtil() {
    }

    /**
     * The file's bytes, or null when it cannot be read.
     */
    public static byte[] readBytes(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        // isFile is false both for a missing path and for a directory, so either case returns null
        // before any stream is opened.
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            // One read call may return fewer bytes than asked for, so off counts the bytes filled
            // so far and the loop asks again for the rest.
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                // A negative count means end of stream; breaking keeps the loop from spinning.
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return data;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Writes data to path, creating the parent folders; false when it fails.
     */
    public static boolean writeBytes(String path, byte[] data) {
        if (path == null || data == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        // Short-circuit order: mkdirs runs only when the parent is missing, and a false result
        // from it fails the write before the file is opened.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        // FileOutputStream truncates an existing file, so the result holds exactly data.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Copies the stream to path and closes it; false when it fails.
     */
    public static boolean writeFileFromStream(String path, InputStream in) {
        if (path == null || in == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        // Listing in as a resource makes try-with-resources close the caller's stream on success
        // and on failure; resources close in reverse order, out first and then is.
        try (InputStream is = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 only at end of stream; each chunk writes just its n bytes, so a
            // short final read adds no stale buffer bytes.
            while ((n = is.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Same contract as writeFileFromStream under another name: creates parents, closes the stream,
     * returns false on failure.
     */
    public static boolean fromInputStream(String path, InputStream in) {
        return writeFileFromStream(path, in);
    }
}
