/*
 * Stand-in for the BLE ID-card reader SDK (dkble): the ISO 14443-B card on the reader. The stand-in
 * card is the identity the run describes in the properties file named by the system property
 * "dkble.idcard" (keys name, sex (1/2), nation (code), birthDate, address, idNum, department,
 * startDate, endDate, photo = an image file). No such file: no card on the reader. A read-binary
 * command (00 B0) answers the 256-byte text record, the photo's length (4 bytes) and the photo.
 */
package cn.zaltalor.sdk.wiiauth.util.dkble.iso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Properties;

public class Iso14443bCard {

    private static final String[] KEYS = {"name", "sex", "nation", "birthDate", "address", "idNum", "department", "startDate", "endDate"};
    private static final int[] WIDTHS = {30, 2, 4, 16, 70, 36, 30, 16, 16};

    private final byte[] uid;
    private final byte[] record;
    private final byte[] photo;

    private Iso14443bCard(byte[] uid, byte[] record, byte[] photo) {
        this.uid = uid;
        this.record = record;
        this.photo = photo;
    }

    /** The card the run put on the reader, or null. */
    public static Iso14443bCard onReader() {
        String path = System.getProperty("dkble.idcard");
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(path)) {
            Properties p = new Properties();
            p.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            for (int i = 0; i < KEYS.length; i++) {
                byte[] field = Arrays.copyOf(p.getProperty(KEYS[i], "").getBytes(StandardCharsets.UTF_16LE), WIDTHS[i]);
                for (int j = p.getProperty(KEYS[i], "").length() * 2; j < WIDTHS[i]; j += 2) {
                    field[j] = ' ';
                }
                text.write(field);
            }
            String photoPath = p.getProperty("photo");
            byte[] photo = photoPath != null && new File(photoPath).isFile() ? Files.readAllBytes(new File(photoPath).toPath()) : new byte[0];
            byte[] uid = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(text.toByteArray()), 8);
            return new Iso14443bCard(uid, text.toByteArray(), photo);
        } catch (Exception e) {
            return null;
        }
    }

    public byte[] getUid() {
        return uid.clone();
    }

    /** Answers an APDU; a status word 6D00 for any command but read-binary. */
    public byte[] transceive(byte[] apdu) {
        if (apdu.length < 2 || apdu[0] != 0x00 || apdu[1] != (byte) 0xB0) {
            return new byte[]{0x6D, 0x00};
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(record, 0, record.length);
        out.write(photo.length >> 24);
        out.write(photo.length >> 16);
        out.write(photo.length >> 8);
        out.write(photo.length);
        out.write(photo, 0, photo.length);
        return out.toByteArray();
    }
}
