/*
 * Identifies a file's type by reading its first 28 bytes, turning them into a hex string and
 * matching the start of that string against each FileType's signature. Headers come from a path
 * (readFileHeaderHex) or an in-memory array (bytesHeaderHex), and both feed toHex. The detect
 * methods uppercase toHex's lowercase output before comparing it with the uppercase signatures.
 * detectFromPath also uses the file's extension to choose among entries whose signatures all
 * match, while detectFromBytes takes the first match in declaration order. A read failure becomes
 * a null result rather than an exception.
 */
package app.filetype;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Locale;

public class FileTypeUtils {

    /**
     * 文件类型
     */
    public enum FileType {

        /**
         * JPEG.
         */
        JPEG("FFD8FF", ".jpeg", "image/jpeg"),
        /**
         * PNG.
         */
        PNG("89504E47", ".png", "image/png"),
        /**
         * GIF.
         */
        GIF("47494638", ".gif", "image/gif"),
        /**
         * MP3
         */
        MP3("49443303000000002176", ".mp3", "audio/mpeg3"),
        /**
         * MP4
         */
        MP4("00000020667479706D70", ".mp4", "video/mp4"),
        /**
         * Microsoft Word .
         */
        DOC("D0CF11E0", ".doc", "application/msword"),
        /**
         * Microsoft Word 2007 .
         */
        DOCX("504B0304140006000800", ".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"),
        /**
         * Microsoft Excel.
         */
        XLS("D0CF11E0", ".xls", "application/vnd.ms-excel"),
        /**
         * Microsoft Excel 2007.
         */
        XLSX("504B0304140006", ".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"),
        /**
         * Microsoft Power Point.
         */
        PPT("D0CF11E0", ".ppt", "application/vnd.ms-powerpoint"),
        /**
         * Microsoft Power Point 2007.
         */
        PPTX("504B0304140006000800", ".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"),
        /**
         * xml.
         */
        XML("3C3F786D6C", ".xml", "text/plain"),
        /**
         * rtf.
         */
        RTF("7B5C727466", ".rtf", "application/rtf"),

        /**
         * htm && html.
         */
        HTML("68746D6C3E", ".html", "text/html"),
        /**
         * PDF.
         */
        PDF("255044462D312E", ".pdf", "application/pdf"),
        /**
         * ZIP.
         */
        ZIP("504B0304", ".zip", "application/x-zip-compressed"),

        /**
         * CHM
         */
        CHM("49545346", ".chm", "application/vnd.ms-htmlhelp");


        /**
         * Uppercase hex signature compared with the start of the uppercased header. Several
         * constants share one value, and some values are prefixes of others (ZIP's and XLSX's of
         * DOCX's), so the order of the checks decides the result.
         */
        private String value = "";

        /**
         * Extension with its leading dot, which detectFromPath tests against the end of the
         * lowercased path.
         */
        private String name = "";

        /**
         * MIME type reported for the detected type; it plays no part in matching.
         */
        private String mimeType;

        /**
         * Instantiates a new file type.
         *
         * @param value    value
         * @param name     name
         * @param mimeType mime type
         */
        FileType(String value, String name, String mimeType) {
            this.value = value;
            this.name = name;
            this.mimeType = mimeType;
        }

        public String getMimeType() {
            return mimeType;
        }

        public String getName() {
            return this.name;
        }

        public String getValue() {
            return this.value;
        }
    }

    /**
     * 转换16进制
     *
     * @param bytes byte
     * @return hex string
     */
    public static String toHex(byte[] bytes) {
        // Null or empty input gives null rather than an empty string.
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        StringBuilder b = new StringBuilder();
        for (byte c : bytes) {
            // Masking with 0xFF maps the signed byte to 0..255, so byte -1 becomes 255 and prints
            // as ff instead of a negative value.
            String s = Integer.toHexString(c & 0xFF);
            // Single-digit values are left-padded so each byte takes exactly two characters; byte
            // 10 gives a, written as 0a.
            if (s.length() == 1) {
                b.append("0");
            }
            b.append(s.toLowerCase());
        }
        return b.toString();
    }

    /**
     * 根据路径读取文件头
     *
     * @param path 路径
     * @return 文件头
     */
    public static String readFileHeaderHex(String path) {
        // Fixed 28-byte window: the returned count is ignored, so bytes not filled stay zero and a
        // short file is padded with 00 pairs, giving 56 hex characters on success.
        byte[] b = new byte[28];
        try {
            try (InputStream inputStream = new FileInputStream(path);) {
                inputStream.read(b, 0, b.length);
            }
        } catch (Exception e) {
            // Any failure to open or read, such as a missing file, yields null.
            return null;
        }
        return toHex(b);
    }

    /**
     * 读取字节的头
     *
     * @param bytes bytes
     * @return hex
     */
    public static String bytesHeaderHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        // Same 28-byte window as readFileHeaderHex; arrays under 28 bytes are zero-padded, and an
        // empty array reads nothing and yields 56 zero characters.
        byte[] b = new byte[28];
        try {
            try (InputStream inputStream = new ByteArrayInputStream(bytes);) {
                inputStream.read(b, 0, b.length);
            }
        } catch (Exception e) {
            return null;
        }
        return toHex(b);
    }

    /**
     * 从路径 查找文件的合法类型
     *
     * @param path 路径
     * @return 文件类型
     */
    public static FileType detectFromPath(String path) {
        // Null here means the file could not be read.
        String hex = readFileHeaderHex(path);
        if (hex == null || hex.length() == 0) {
            return null;
        }
        // Signatures are uppercase and toHex emits lowercase, so startsWith would fail without
        // this.
        hex = hex.toUpperCase();
        // values() follows declaration order. Among entries sharing a prefix, the one named by the
        // path's own extension wins, else the earlier-declared one; reordering constants changes
        // results.
        FileType first = null;
        // Example: a file named a.xls whose header starts with the signature shared by DOC, XLS
        // and PPT returns XLS; named a.bin it returns DOC, the first of the three declared.
        for (FileType type : FileType.values()) {
            if (hex.startsWith(type.getValue())) {
                // Locale.ROOT keeps the extension test independent of the device locale; a path
                // ending in .jpg does not end with .jpeg, so such a file falls back to the first
                // match.
                if (path.toLowerCase(Locale.ROOT).endsWith(type.getName())) {
                    return type;
                }
                if (first == null) {
                    first = type;
                }
            }
        }
        return first;
    }


    /**
     * 从文件byte流数组中获取合法类型
     *
     * @param bytes 文件流
     * @return 文件类型
     */
    public static FileType detectFromBytes(byte[] bytes) {
        String hex = bytesHeaderHex(bytes);
        if (hex == null || hex.length() == 0) {
            return null;
        }
        hex = hex.toUpperCase();
        // With no extension to go by, the first declared match wins: a header matching DOC's
        // signature always returns DOC, never XLS or PPT, and one matching DOCX's returns DOCX,
        // never XLSX, PPTX or ZIP.
        for (FileType type : FileType.values()) {
            if (hex.startsWith(type.getValue())) {
                return type;
            }
        }
        // No signature matched the header.
        return null;
    }
}
