/*
 * Stand-in for the Tencent TBS file reader SDK (com.tencent.tbs.reader, no registry serves it): the
 * engine "loads" at once (init answers action 7002 with result 0); the reader shows plain-text files
 * in a scrolling text view and pictures in an image view inside the given container (the type from
 * fileExt, else from the file name), and answers the SDK's error codes otherwise (-6 no file, -4 no
 * extension, -7 type not supported). Called members only.
 */
package com.tencent.tbs.reader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class TbsFileInterfaceImpl {
    private static final List<String> TEXT = Arrays.asList("txt", "log", "json", "xml", "csv", "md", "html", "htm");
    private static final List<String> IMAGE = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final TbsFileInterfaceImpl INSTANCE = new TbsFileInterfaceImpl();
    private static boolean engineLoaded;
    private static String licenseKey;
    private FrameLayout container;

    public static TbsFileInterfaceImpl getInstance() {
        return INSTANCE;
    }

    public static void setLicenseKey(String key) {
        licenseKey = key;
    }

    public static boolean isEngineLoaded() {
        return engineLoaded;
    }

    public static int initEngine(Context context) {
        engineLoaded = true;
        return 0;
    }

    /**
     * Here the callback runs on the calling thread before this returns, while the SDK loads its
     * engine in the background and calls back later.
     */
    public static void initEngineAsync(Context context, ITbsReaderCallback callback) {
        int result = initEngine(context);
        if (callback != null) {
            callback.onCallBackAction(7002, result, null);
        }
    }

    /**
     * Only the text and image extensions above open here; the TBS reader also renders documents
     * such as PDF and Office files, which answer -7 in this stub.
     */
    public int openFileReader(Context context, Bundle bundle, ITbsReaderCallback callback, FrameLayout container) {
        String path = bundle.getString("filePath");
        String ext = bundle.getString("fileExt");
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) return -6;
        if (TextUtils.isEmpty(ext)) {
            // no extension given: the file name's own
            String name = new File(path).getName();
            ext = name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.') + 1) : null;
            if (TextUtils.isEmpty(ext)) return -4;
        }
        ext = ext.toLowerCase(Locale.ROOT);
        if (TEXT.contains(ext)) {
            TextView text = new TextView(context);
            try {
                text.setText(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
            } catch (IOException e) {
                return -1;
            }
            ScrollView scroll = new ScrollView(context);
            scroll.addView(text);
            container.addView(scroll);
        } else if (IMAGE.contains(ext)) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null) return -1;
            ImageView image = new ImageView(context);
            image.setImageBitmap(bitmap);
            container.addView(image);
        } else {
            return -7;
        }
        this.container = container;
        return 0;
    }

    public void onSizeChanged(int width, int height) {
        if (container != null && container.getChildCount() > 0) {
            container.getChildAt(0).setLayoutParams(new FrameLayout.LayoutParams(width, height));
        }
    }

    public void closeFileReader() {
        container = null;
    }
}
