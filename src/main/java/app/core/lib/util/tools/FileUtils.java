/*
 * Path-based file operations: lookup, existence and type checks, folder creation, splitting names
 * and extensions, sizes, listing, recursive delete, copy, move, whole-file read and write, asset
 * text and an MD5 hash. Every String overload goes through getFileByPath and then the File
 * overload, so a null or empty path becomes a null File and that method's null branch decides the
 * result. Failures are reported as false, null, 0 or "" rather than thrown, and many public names
 * are plain aliases of one worker.
 */
package app.core.lib.util.tools;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's one file helper (imported under several package names; they all point here).
 * Paths may be given as String or File; a null or blank path counts as a missing file.
 */
public final class FileUtils {

    private FileUtils() {
    }

    public static File getFileByPath(String path) {
        // Only null and "" are rejected; a path made of spaces still gives a File.
        return TextUtils.isEmpty(path) ? null : new File(path);
    }

    public static File toFile(String path) {
        return getFileByPath(path);
    }

    public static File fileAt(String path) {
        return getFileByPath(path);
    }

    public static File getFileFromPath(String path) {
        return getFileByPath(path);
    }

    public static boolean isFileExists(String path) {
        return isFileExists(getFileByPath(path));
    }

    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    public static boolean exists(String path) {
        return isFileExists(path);
    }

    public static boolean fileExists(String path) {
        return isFileExists(path);
    }

    public static boolean isFile(String path) {
        return isFile(getFileByPath(path));
    }

    public static boolean isFile(File file) {
        return file != null && file.exists() && file.isFile();
    }

    public static boolean isPathValid(String path) {
        return isFile(path);
    }

    public static boolean isFileValid(File file) {
        return isFile(file) && file.length() > 0;
    }

    public static boolean isDirExists(String path) {
        File dir = getFileByPath(path);
        return dir != null && dir.exists() && dir.isDirectory();
    }

    public static boolean createOrExistsDir(String path) {
        return createOrExistsDir(getFileByPath(path));
    }

    public static boolean createOrExistsDir(File dir) {
        // An existing path counts only if it is a folder, so a regular file at that path gives
        // false; mkdirs creates all missing parents.
        return dir != null && (dir.exists() ? dir.isDirectory() : dir.mkdirs());
    }

    public static boolean createDir(String path) {
        return createOrExistsDir(path);
    }

    public static boolean ensureDir(File file) {
        return createOrExistsDir(file);
    }

    public static boolean createFile(File file) {
        if (file == null) return false;
        // An existing folder at the path gives false; an existing file gives true and is left
        // untouched.
        if (file.exists()) return file.isFile();
        // A bare file name such as a.txt has a null parent here, so it fails and no file is
        // created.
        if (!createOrExistsDir(file.getParentFile())) return false;
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean createFile(String path) {
        return createFile(getFileByPath(path));
    }

    public static String getFilePath(File file) {
        return file == null ? "" : file.getAbsolutePath();
    }

    public static String getFileName(File file) {
        return file == null ? "" : getFileName(file.getAbsolutePath());
    }

    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) return "";
        int sep = path.lastIndexOf(File.separator);
        // For example, /a/b.txt gives b.txt, and a path without a separator is returned whole.
        return sep == -1 ? path : path.substring(sep + 1);
    }

    public static String getDirName(File file) {
        return file == null ? "" : getDirName(file.getAbsolutePath());
    }

    public static String getDirName(String path) {
        if (TextUtils.isEmpty(path)) return "";
        int sep = path.lastIndexOf(File.separator);
        // Keeps the trailing separator: /a/b.txt gives /a/, and a path without a separator gives
        // "".
        return sep == -1 ? "" : path.substring(0, sep + 1);
    }

    public static String getFileNameNoExtension(File file) {
        return file == null ? "" : getFileNameNoExtension(file.getPath());
    }

    public static String getFileNameNoExtension(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        // Only the last dot splits the name, so a.tar.gz gives a.tar and .bashrc gives an empty
        // name.
        return dot == -1 ? name : name.substring(0, dot);
    }

    public static String getFileExtension(File file) {
        return file == null ? "" : getFileExtension(file.getPath());
    }

    public static String getFileExtension(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        // For example, a.tar.gz gives gz, and a name without a dot gives "".
        return dot == -1 ? "" : name.substring(dot + 1);
    }

    public static long getFileSize(String path) {
        return getFileSize(getFileByPath(path));
    }

    public static long getFileSize(File file) {
        if (file == null || !file.exists()) return 0;
        // A file reports its length; a folder is summed recursively, and a folder that cannot be
        // listed adds 0.
        if (file.isFile()) return file.length();
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) size += getFileSize(f);
        }
        return size;
    }

    public static List<File> listFilesInDir(String path) {
        List<File> list = new ArrayList<>();
        File dir = getFileByPath(path);
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            // Only direct children are added, in the order listFiles gives them; a missing path or
            // a plain file yields an empty list.
            for (File f : files) list.add(f);
        }
        return list;
    }

    public static boolean deleteFile(File file) {
        if (file == null) return false;
        if (file.isDirectory()) return deleteDir(file);
        // Folders go to deleteDir, and a file that does not exist counts as deleted.
        return !file.exists() || file.delete();
    }

    public static boolean deleteFile(String path) {
        return deleteFile(getFileByPath(path));
    }

    public static boolean delete(String path) {
        return deleteFile(path);
    }

    public static boolean deleteDir(File dir) {
        if (dir == null) return false;
        if (!dir.exists()) return true;
        // The folder itself is deleted only when every child was, since a non-empty folder cannot
        // be removed.
        return deleteAllInDir(dir) && dir.delete();
    }

    public static boolean deleteAllInDir(String path) {
        return deleteAllInDir(getFileByPath(path));
    }

    public static boolean deleteAllInDir(File dir) {
        if (dir == null) return false;
        File[] files = dir.listFiles();
        boolean ok = true;
        if (files != null) {
            // &= keeps deleting the remaining entries after a failure but still reports false at
            // the end; a missing folder has no listing and gives true.
            for (File f : files) ok &= deleteFile(f);
        }
        return ok;
    }

    public static boolean clearDir(String path) {
        return deleteAllInDir(path);
    }

    public static boolean copy(String src, String dest) {
        File from = getFileByPath(src);
        File to = getFileByPath(dest);
        if (!isFile(from) || to == null) return false;
        // The same source and target path returns true without copying, because opening the target
        // for writing would first truncate the source.
        if (from.getAbsolutePath().equals(to.getAbsolutePath())) return true;
        if (!createOrExistsDir(to.getParentFile())) return false;
        // An existing target is overwritten; a target that is a folder makes FileOutputStream
        // throw, so the copy returns false.
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean copyFile(String src, String dest) {
        return copy(src, dest);
    }

    public static boolean move(String src, String dest) {
        File from = getFileByPath(src);
        File to = getFileByPath(dest);
        if (!isFile(from) || to == null) return false;
        // The result is not checked here; if the folder cannot be made, both rename and copy fail
        // afterwards.
        createOrExistsDir(to.getParentFile());
        if (from.renameTo(to)) return true;
        // renameTo fails across file systems, so the file is then copied and the source deleted;
        // if that delete fails, false is returned and the copy stays in place.
        return copy(src, dest) && from.delete();
    }

    public static boolean rename(String path, String newPath) {
        File from = getFileByPath(path);
        File to = getFileByPath(newPath);
        // Unlike move, this creates no parent folder and tries no copy fallback.
        return from != null && to != null && from.exists() && from.renameTo(to);
    }

    public static byte[] readBytes(String path) {
        File file = getFileByPath(path);
        if (!isFile(file)) return null;
        try (InputStream in = new FileInputStream(file)) {
            // Reads the whole file into memory.
            return readStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean writeBytes(Context context, String path, byte[] data) {
        File file = getFileByPath(path);
        if (file == null || data == null || !createOrExistsDir(file.getParentFile())) return false;
        // Replaces any existing content; the parent folder was created above.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static String readAssetText(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            // The bytes are decoded as UTF-8; a missing asset or a read error gives null.
            return new String(readStream(in), "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * MD5 of the file's bytes as lower-case hex, or "" when the file cannot be read.
     */
    public static String getFileHash(File file) {
        if (!isFile(file)) return "";
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) md.update(buf, 0, n);
            StringBuilder sb = new StringBuilder();
            // %02x keeps leading zeros, so the 16 digest bytes always give 32 characters, e.g.
            // byte 0x0a becomes 0a.
            for (byte b : md.digest()) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String fileSignature(File file) {
        return getFileHash(file);
    }

    private static byte[] readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads in 8 KB chunks until the end of the stream; the caller owns the stream and closes
        // it.
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
