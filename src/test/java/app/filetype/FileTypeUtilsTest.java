package app.filetype;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

public class FileTypeUtilsTest {

    @Test
    public void zipArchiveIsDetectedAsZip() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("a.txt"));
            zip.write("hello".getBytes("UTF-8"));
        }
        assertEquals(FileTypeUtils.FileType.ZIP, FileTypeUtils.detectFromBytes(out.toByteArray()));
    }
}
