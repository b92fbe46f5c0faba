/*
 * Writes a single file or a whole directory tree into one zip archive. zipPath and zipDirectory
 * open the output stream once, and add walks the tree recursively, writing each regular file as an
 * entry. Entry names are paths relative to the source's parent, so the source's own name becomes
 * the top-level folder.
 */
package lib.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs a file or a folder (with everything under it) into a zip file.
 */
public final class ZipUtils {

    private ZipUtils() {
    }

    public static void zipPath(String srcPath, String zipFilePath) throws IOException {
        zipDirectory(new File(srcPath), new File(zipFilePath));
    }

    public static void zipDirectory(File src, File zipFile) throws IOException {
        // Creates missing parent folders of the archive first; the mkdirs result is not checked,
        // so a failure shows up as the FileOutputStream error.
        File parent = zipFile.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            // Entry names start with the source's name, e.g. zipping /a/docs holding x.txt gives
            // the entry docs/x.txt.
            add(out, src, src.getName());
        }
    }

    private static void add(ZipOutputStream out, File file, String name) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // An empty folder, or one whose listing returns null, is kept as a directory entry
            // ending in '/', since folders otherwise appear only through their files' paths.
            if (children == null || children.length == 0) {
                out.putNextEntry(new ZipEntry(name + "/"));
                out.closeEntry();
                return;
            }
            for (File child : children) {
                add(out, child, name + "/" + child.getName());
            }
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            // Streams the file in 8 KB chunks, so large files are never held whole in memory.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        out.closeEntry();
    }
}
