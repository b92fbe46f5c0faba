/*
 * Checks FileTypeUtils detection from raw bytes and from files on disk, where a shared header must
 * not hide the file's real type.
 */
package app.filetype;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

public class FileTypeUtilsTest {

    @Test
    public void zipArchiveIsDetectedAsZip() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The archive is built in memory; try-with-resources closes the stream before toByteArray,
        // so the whole archive is written.
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("a.txt"));
            zip.write("hello".getBytes("UTF-8"));
        }
        assertEquals(FileTypeUtils.FileType.ZIP, FileTypeUtils.detectFromBytes(out.toByteArray()));
    }

    @Test
    public void excelAndPowerPointFilesAreNotReportedAsWord() throws Exception {
        // The same eight header bytes go into both files, so only the suffix differs between the
        // XLS and PPT cases.
        byte[] ole2 = {(byte) 0xD0, (byte) 0xCF, 0x11, (byte) 0xE0, (byte) 0xA1, (byte) 0xB1, 0x1A, (byte) 0xE1};
        assertEquals(FileTypeUtils.FileType.XLS, FileTypeUtils.detectFromPath(write(".xls", ole2)));
        assertEquals(FileTypeUtils.FileType.PPT, FileTypeUtils.detectFromPath(write(".ppt", ole2)));
    }

    private static String write(String suffix, byte[] header) throws Exception {
        // Temp files get the given suffix and are deleted when the JVM exits.
        File file = File.createTempFile("office", suffix);
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(header);
        }
        return file.getAbsolutePath();
    }
}
