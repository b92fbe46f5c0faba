/*
 * Stand-in for the picture selector library the app renamed to com.bratetia.library.media.picture
 * (PictureSelector v2 API). The gallery is the system picker (ACTION_GET_CONTENT) and the camera the
 * system camera (ACTION_IMAGE_CAPTURE / ACTION_VIDEO_CAPTURE), both started for a result from a
 * headless fragment; the files that come back are copied into the output folder, stamped with the
 * watermark and compressed as set, and handed over as LocalMedia. Previews open the system viewer.
 * Called members only.
 */
package com.bratetia.library.media.picture;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bratetia.library.media.picture.engine.ImageEngine;
import com.bratetia.library.media.picture.entity.LocalMedia;
import com.bratetia.library.media.picture.listener.OnResultCallbackListener;
import com.bratetia.library.media.watermark.Watermark;
import com.bratetia.library.media.watermark.bean.WatermarkImage;
import com.bratetia.library.media.watermark.WatermarkBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelectionModel {
    static final int REQUEST_CODE = 0x9A1;
    private final PictureSelector selector;
    final int chooseMode;
    final boolean camera;
    int maxSelectNum = 9;
    int maxVideoSelectNum = 1;
    int compressQuality = 80;
    boolean compress;
    boolean androidQTransform;
    boolean originalControl;
    boolean allowCamera = true;
    boolean cameraFullScreen;
    boolean previewImage = true;
    boolean singleDirectReturn;
    boolean notPreviewDownload;
    boolean useCustomCamera;
    int selectionMode = 2;
    int videoMaxSecond;
    int recordVideoSecond;
    int captureLoadingColor;
    int theme;
    String compressSavePath;
    String outputCameraPath;
    String outputSaveDir;
    Watermark watermark;
    ImageEngine imageEngine;

    PictureSelectionModel(PictureSelector selector, int chooseMode, boolean camera) {
        this.selector = selector;
        this.chooseMode = chooseMode;
        this.camera = camera;
    }

    /**
     * In this stub, these setters only store their values: custom camera, loading colour, theme,
     * image engine, camera button, full-screen camera, video length limit and preview download
     * change nothing here, while the library's own gallery and camera screens act on them.
     */
    public PictureSelectionModel isUseCustomCamera(boolean v) { useCustomCamera = v; return this; }
    public PictureSelectionModel isAndroidQTransform(boolean v) { androidQTransform = v; return this; }
    public PictureSelectionModel setCaptureLoadingColor(int v) { captureLoadingColor = v; return this; }
    public PictureSelectionModel compressSavePath(String v) { compressSavePath = v; return this; }
    public PictureSelectionModel setOutputCameraPath(String v) { outputCameraPath = v; return this; }
    public PictureSelectionModel setOutputSaveDir(String v) { outputSaveDir = v; return this; }
    public PictureSelectionModel imageEngine(ImageEngine v) { imageEngine = v; return this; }
    public PictureSelectionModel theme(int v) { theme = v; return this; }
    public PictureSelectionModel isOriginalImageControl(boolean v) { originalControl = v; return this; }
    public PictureSelectionModel compressQuality(int v) { compressQuality = v; return this; }
    public PictureSelectionModel isCamera(boolean v) { allowCamera = v; return this; }
    public PictureSelectionModel watermark(Watermark v) { watermark = v; return this; }
    public PictureSelectionModel isCameraFullScreen(boolean v) { cameraFullScreen = v; return this; }
    public PictureSelectionModel maxSelectNum(int v) { maxSelectNum = v; return this; }
    public PictureSelectionModel maxVideoSelectNum(int v) { maxVideoSelectNum = v; return this; }
    public PictureSelectionModel isCompress(boolean v) { compress = v; return this; }
    public PictureSelectionModel videoMaxSecond(int v) { videoMaxSecond = v; return this; }
    public PictureSelectionModel recordVideoSecond(int v) { recordVideoSecond = v; return this; }
    public PictureSelectionModel isNotPreviewDownload(boolean v) { notPreviewDownload = v; return this; }

    /** Opens the system viewer on the picture at the position. */
    public void openExternalPreview(int position, List<LocalMedia> medias) {
        if (medias == null || medias.isEmpty()) return;
        LocalMedia media = medias.get(Math.max(0, Math.min(position, medias.size() - 1)));
        view(media.getPath(), TextUtils.isEmpty(media.getMimeType()) ? "image/*" : media.getMimeType());
    }

    /** Opens the system viewer on the video. */
    public void externalPictureVideo(String path) {
        view(path, "video/*");
    }

    private void view(String path, String mime) {
        Activity activity = selector.activity;
        if (activity == null || TextUtils.isEmpty(path)) return;
        Uri uri = path.startsWith("http") || path.startsWith("content:") ? Uri.parse(path) : toUri(activity, new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, mime)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }

    public void forResult(OnResultCallbackListener<LocalMedia> listener) {
        Activity activity = selector.activity;
        // Without a FragmentActivity the caller gets onCancel at once in this stub; the library
        // starts its picker from any activity.
        if (!(activity instanceof FragmentActivity)) {
            listener.onCancel();
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.model = this;
        fragment.listener = listener;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, "PictureSelector").commitAllowingStateLoss();
    }

    Intent buildIntent(File cameraOutput) {
        Activity activity = selector.activity;
        if (camera) {
            Intent intent = new Intent(chooseMode == 2 ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, toUri(activity, cameraOutput));
            if (chooseMode == 2 && recordVideoSecond > 0) intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, recordVideoSecond);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            return intent;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(chooseMode == 1 ? "image/*" : chooseMode == 2 ? "video/*" : "*/*");
        int max = chooseMode == 2 ? maxVideoSelectNum : maxSelectNum;
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, max > 1);
        return intent;
    }

    File cameraOutputFile() {
        String dir = !TextUtils.isEmpty(outputCameraPath) ? outputCameraPath : selector.activity.getCacheDir().getAbsolutePath();
        new File(dir).mkdirs();
        String ext = chooseMode == 2 ? ".mp4" : ".jpg";
        return new File(dir, (chooseMode == 2 ? "VID_" : "IMG_") + System.currentTimeMillis() + ext);
    }

    /** Turns the picked / captured files into LocalMedia (copy, watermark, compress). */
    List<LocalMedia> collect(Intent data, File cameraOutput) throws IOException {
        Activity activity = selector.activity;
        List<Uri> uris = new ArrayList<>();
        if (camera) {
            if (cameraOutput != null && cameraOutput.length() > 0) {
                uris.add(Uri.fromFile(cameraOutput));
            } else if (data != null && data.getData() != null) {
                uris.add(data.getData());
            }
        } else if (data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        int max = chooseMode == 2 ? maxVideoSelectNum : maxSelectNum;
        List<LocalMedia> list = new ArrayList<>();
        String saveDir = !TextUtils.isEmpty(outputSaveDir) ? outputSaveDir : activity.getCacheDir().getAbsolutePath();
        new File(saveDir).mkdirs();
        for (Uri uri : uris) {
            // The system picker has no count limit, so picks beyond the limit are dropped after
            // the fact, and at least one is always kept; for example, with max 0 and three picks
            // the list holds one. The library's gallery stops the selection at the limit instead.
            if (list.size() >= Math.max(1, max)) break;
            String mime = mimeOf(activity, uri);
            File local;
            if ("file".equals(uri.getScheme())) {
                local = new File(uri.getPath());
            } else {
                local = new File(saveDir, "MEDIA_" + System.nanoTime() + "." + extOf(mime));
                try (InputStream in = activity.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(local)) {
                    if (in == null) continue;
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
                }
            }
            LocalMedia media = new LocalMedia();
            media.setOriginalPath(uri.toString());
            media.setPath(local.getAbsolutePath());
            media.setRealPath(local.getAbsolutePath());
            media.setFileName(local.getName());
            media.setMimeType(mime);
            if (androidQTransform && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                media.setAndroidQToPath(local.getAbsolutePath());
            }
            media.setOriginal(originalControl);
            if (mime.startsWith("video")) {
                readVideo(media, local);
            } else {
                File stamped = stamp(local, saveDir);
                if (stamped != local) {
                    media.setPath(stamped.getAbsolutePath());
                    media.setAndroidQToPath(stamped.getAbsolutePath());
                    local = stamped;
                }
                if (compress) {
                    File out = compressTo(local);
                    if (out != null) {
                        media.setCompressed(true);
                        media.setCompressPath(out.getAbsolutePath());
                        local = out;
                    }
                }
                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(local.getAbsolutePath(), o);
                media.setWidth(Math.max(o.outWidth, 0));
                media.setHeight(Math.max(o.outHeight, 0));
            }
            media.setSize(local.length());
            list.add(media);
        }
        return list;
    }

    private File stamp(File image, String saveDir) throws IOException {
        if (watermark == null || watermark.getWatermarkImages().isEmpty()) return image;
        Bitmap bitmap = BitmapFactory.decodeFile(image.getAbsolutePath());
        if (bitmap == null) return image;
        List<WatermarkImage> images = watermark.getWatermarkImages();
        Bitmap out = WatermarkBuilder.create(selector.activity, bitmap).loadWatermarkImages(images).getWatermark().getOutputImage();
        File file = new File(saveDir, "WM_" + System.nanoTime() + ".jpg");
        try (OutputStream os = new FileOutputStream(file)) {
            out.compress(Bitmap.CompressFormat.JPEG, 100, os);
        }
        return file;
    }

    private File compressTo(File image) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(image.getAbsolutePath());
        if (bitmap == null) return null;
        String dir = !TextUtils.isEmpty(compressSavePath) ? compressSavePath : image.getParent();
        new File(dir).mkdirs();
        File file = new File(dir, "CMP_" + System.nanoTime() + ".jpg");
        try (OutputStream os = new FileOutputStream(file)) {
            // Compression here re-encodes every image as JPEG at compressQuality, clamped to
            // 1..100, rather than using the library's size-based compression.
            bitmap.compress(Bitmap.CompressFormat.JPEG, Math.max(1, Math.min(100, compressQuality)), os);
        }
        return file;
    }

    private static void readVideo(LocalMedia media, File file) {
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            r.setDataSource(file.getAbsolutePath());
            String d = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String w = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String h = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            if (d != null) media.setDuration(Long.parseLong(d));
            if (w != null) media.setWidth(Integer.parseInt(w));
            if (h != null) media.setHeight(Integer.parseInt(h));
        } catch (RuntimeException ignored) {
            // not a readable video: no metadata
        } finally {
            try {
                r.release();
            } catch (Exception ignored) {
            }
        }
    }

    private String mimeOf(Activity activity, Uri uri) {
        String mime = "file".equals(uri.getScheme()) ? null : activity.getContentResolver().getType(uri);
        if (mime == null) {
            String ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            mime = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
        }
        if (mime == null) mime = chooseMode == 2 ? "video/mp4" : "image/jpeg";
        return mime;
    }

    private static String extOf(String mime) {
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
        return ext == null ? (mime.startsWith("video") ? "mp4" : "jpg") : ext;
    }

    static Uri toUri(Activity activity, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                return FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
            } catch (IllegalArgumentException e) {
                return Uri.fromFile(file);
            }
        }
        return Uri.fromFile(file);
    }

    public static final class RequestFragment extends Fragment {
        PictureSelectionModel model;
        OnResultCallbackListener<LocalMedia> listener;
        File cameraOutput;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (model == null) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            cameraOutput = model.camera ? model.cameraOutputFile() : null;
            startActivityForResult(model.buildIntent(cameraOutput), REQUEST_CODE);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode != REQUEST_CODE || model == null) return;
            PictureSelectionModel m = model;
            OnResultCallbackListener<LocalMedia> l = listener;
            model = null;
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (resultCode != Activity.RESULT_OK) {
                l.onCancel();
                return;
            }
            List<LocalMedia> result;
            try {
                result = m.collect(data, cameraOutput);
            } catch (IOException e) {
                result = new ArrayList<>();
            }
            // A selection that yields no files reaches the caller as onCancel, not as an empty
            // result.
            if (result.isEmpty()) {
                l.onCancel();
            } else {
                l.onResult(result);
            }
        }
    }
}
