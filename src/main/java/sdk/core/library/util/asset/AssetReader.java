/*
 * read copies one asset through the AssetManager of AppInfo.get() into memory and decodes it as
 * UTF-8. Any IOException, a missing file included, gives null, and try-with-resources closes the
 * stream either way.
 */
package sdk.core.library.util.asset;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import app.common.utils.AppInfo;

/**
 * Reads a text file of the app's assets.
 */
public final class AssetReader {

    private AssetReader() {
    }

    /** The file's UTF-8 text, or null when it cannot be read. */
    public static String read(String path) {
        try (InputStream in = AppInfo.get().getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Copies chunks of up to 8192 bytes until read returns -1; a 20,000-byte file arrives
            // as 8192, 8192 and 3616.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
