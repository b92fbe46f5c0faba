/*
 * Stand-in for uCrop's file helper (com.yalantis.ucrop.util.FileUtils): the uCrop build the code
 * names is served from JitPack only, and the PictureSelector copy of uCrop on the class path has no
 * such class. copyFile, the member the code calls: copies one file to another path, throwing when
 * the copy fails.
 */
package com.yalantis.ucrop.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileUtils {

    public static void copyFile(String pathFrom, String pathTo) throws IOException {
        if (pathFrom.equalsIgnoreCase(pathTo)) {
            return;
        }
        try (FileChannel in = new FileInputStream(pathFrom).getChannel();
             FileChannel out = new FileOutputStream(pathTo).getChannel()) {
            in.transferTo(0, in.size(), out);
        }
    }
}
