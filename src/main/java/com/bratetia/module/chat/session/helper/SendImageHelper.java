/*
 * Prepares gallery images for sending off the main thread and hands the resulting file to a caller
 * callback. Each image gets its own SendImageTask. doInBackground either copies the original into
 * app image storage under a content-MD5 name or writes a scaled copy, and makes a thumbnail in
 * both cases. onPostExecute then passes the file and the final original flag to the callback, or
 * does nothing when no file was produced.
 */
package com.bratetia.module.chat.session.helper;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.bratetia.module.chat.uikit.common.media.model.GLImage;
import com.bratetia.module.chat.uikit.common.util.file.AttachmentStore;
import com.bratetia.module.chat.uikit.common.util.file.FileUtil;
import com.bratetia.module.chat.uikit.common.util.media.ImageUtil;
import com.bratetia.module.chat.uikit.common.util.storage.StorageType;
import com.bratetia.module.chat.uikit.common.util.storage.StorageUtil;
import com.bratetia.module.chat.uikit.common.util.string.MD5;

import java.io.File;
import java.util.List;

public class SendImageHelper {
    public static void sendImage(Context context, GLImage glImage, Callback callback) {
        // Both entry points pass isOrig true, so the scaled branch runs only for tasks built
        // directly with false.
        new SendImageTask(context, true, glImage, new Callback() {
            @Override
            public void sendImage(File file, boolean isOrig) {
                if (callback != null) {
                    callback.sendImage(file, isOrig);
                }
            }
        }).execute();
    }

    public static void sendImage(Context context, List<GLImage> list, Callback callback) {
        // The list must be non-null. Each image runs as a separate task, and the callback fires
        // once per successful image.
        for (GLImage image : list) {
            new SendImageTask(context, true, image, new Callback() {
                @Override
                public void sendImage(File file, boolean isOrig) {
                    if (callback != null) {
                        callback.sendImage(file, isOrig);
                    }
                }
            }).execute();
        }
    }

    /**
     * The fields hold the request for a single run. isOrig is overwritten in the background step
     * and read again when the task posts its result.
     */
    public static class SendImageTask extends AsyncTask<Void, Void, File> {
        private Context context;
        private boolean isOrig;
        private GLImage info;
        private Callback callback;

        public SendImageTask(Context context, boolean isOrig, GLImage info, Callback callback) {
            this.context = context;
            this.isOrig = isOrig;
            this.info = info;
            this.callback = callback;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public File doInBackground(Void... params) {
            String path = info.getPath();
            if (TextUtils.isEmpty(path)) {
                return null;
            }
            File file;
            String extension = FileUtil.getExtensionName(path);
            boolean isGif = ImageUtil.isGif(extension);
            // A GIF is always sent as the original
            isOrig = isOrig || isGif;
            if (isOrig) {
                // 原图或者gif
                String name = MD5.getStreamMD5(path) + "." + extension;
                String pathName = StorageUtil.getWritePath(name, StorageType.TYPE_IMAGE);
                AttachmentStore.copy(path, pathName);
                if (!isGif) {
                    // 持续旋转的GIF不做缩略
                    ImageUtil.makeThumbnail(new File(pathName));
                }
                file = new File(pathName);
            } else {
                // Returns null when scaling fails, and then the callback is never called.
                file = ImageUtil.getScaledImageFileWithMD5(new File(path), FileUtil.getExtensionName(path));
                if (file == null) {
                    new Handler(context.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                    return null;
                }
                ImageUtil.makeThumbnail(file);
            }
            return file;
        }

        @Override
        public void onPostExecute(File file) {
            super.onPostExecute(file);
            // A null file comes from an empty path or a failed scale; the caller is not told in
            // either case.
            if (file == null) {
                return;
            }
            if (callback != null) {
                callback.sendImage(file, isOrig);
            }
        }
    }

    /**
     * Called on the main thread from onPostExecute, once for each file produced.
     */
    public interface Callback {
        void sendImage(File file, boolean isOrig);
    }
}
