/*
 * Reads up to eight bytes from a file, renders them as uppercase hex, and returns the first
 * FileType whose header is a prefix of that hex string.
 */
package platform.core.base.resource.file;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A file's type from its first bytes.
 */
public final class FileTypeHelper {

    public enum FileType {
        /**
         * Each header is uppercase hex in the same %02X form used below, two characters per byte,
         * and must fit within the eight bytes read.
         */
        PDF(".pdf", "25504446"),
        PNG(".png", "89504E47"),
        JPG(".jpg", "FFD8FF"),
        GIF(".gif", "47494638"),
        ZIP(".zip", "504B0304"),
        XML(".xml", "3C3F786D6C");

        private final String extension;
        private final String header;

        FileType(String extension, String header) {
            this.extension = extension;
            this.header = header;
        }

        public String getExtension() {
            return extension;
        }
    }

    private FileTypeHelper() {
    }

    /** null when the file cannot be read or its type is none of these */
    public static FileType getFileType(String path) {
        byte[] head = new byte[8];
        int n;
        try (InputStream in = new FileInputStream(path)) {
            // read may return fewer than eight bytes, or -1 for an empty file; with -1 the loop
            // below adds nothing, no header matches, and null results.
            n = in.read(head);
        } catch (IOException e) {
            return null;
        }
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < n; i++) {
            hex.append(String.format("%02X", head[i]));
        }
        // Types are tried in declaration order and the first prefix match wins.
        for (FileType type : FileType.values()) {
            if (hex.toString().startsWith(type.header)) {
                return type;
            }
        }
        return null;
    }
}
