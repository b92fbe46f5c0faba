/*
 * Copies a file in 8 KB chunks into a new path, creating its folders first.
 */
package com.bratetia.module.chat.uikit.common.util.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies of message attachments on the device.
 */
public class AttachmentStore {

    /** Copies the file; returns the bytes copied, or -1 when it fails. */
    public static long copy(String srcPath, String dstPath) {
        // Copying a file onto itself would truncate it when the output opens, so that case and
        // null paths return -1.
        if (srcPath == null || dstPath == null || srcPath.equals(dstPath)) {
            return -1;
        }
        File dst = new File(dstPath);
        if (dst.getParentFile() != null) {
            dst.getParentFile().mkdirs();
        }
        long total = 0;
        try (InputStream in = new FileInputStream(srcPath); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                total += n;
            }
        } catch (IOException e) {
            return -1;
        }
        // An empty source copies nothing and returns 0, not -1.
        return total;
    }
}
