/*
 * Drives the media bridge functions through a bridge test page, with the media module registered
 * as at startup. It covers the pickers, video cover and frame grabs, album saves, base64 saving
 * and screen capture. Picker tests send the call without waiting, find the started picker intent,
 * feed a result back through the shadow activity and then read the answer; the other functions use
 * page.call. setUp restarts the module for every test and clears FileProvider's cached roots.
 * Video durations and frames come from ShadowMediaMetadataRetriever entries keyed by file path,
 * and album saves are read back from the shadow content resolver's insert statements.
 */
package app.bridge.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.bratetia.library.router.impl.application.DGModuleManager;
import com.bratetia.library.router.impl.application.MediaModuleAppGenerated;
import com.bratetia.library.router.impl.service.DGServiceManager;
import com.bratetia.library.uikit.DGNavigationBar;
import com.bratetia.module.base.service.IDGMediaService;
import com.tencent.smtt.bridge.core.invoke.BridgeTestPage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import app.common.utils.AppInfo;
import app.res.WebViewHost;
import web.loader.UrlLoader;

/**
 * chooseImage, chooseVideo, captureVideo, previewVideo, saveImageToAlbum, saveVideoToAlbum, saveData
 * and captureScreen, called through a
 * page's bridge with the media module loaded as the start loads it; the pickers answer through
 * their activity results with files the test supplies.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaBridgeFunctionsTest {

    /**
     * The media service of the module registered in this test's setUp; it maps between scheme
     * paths and files.
     */
    private IDGMediaService media;
    /**
     * This test's Pictures cache folder, where generated outputs are expected to land.
     */
    private File pictures;
    private BridgeTestPage page;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // AppInfo is initialised before the module manager and the module registration that
        // follow.
        AppInfo.init(app);
        DGModuleManager.getInstance().init(app);
        // each test has its own data folders: the module starts anew
        DGModuleManager.getInstance().unregister("media");
        // FileProvider keeps its roots in a static map, read here with a null receiver; clearing
        // it makes URIs resolve against this test's new folders rather than an earlier test's.
        java.lang.reflect.Field providerRoots = FileProvider.class.getDeclaredField("sCache");
        providerRoots.setAccessible(true);
        ((Map<?, ?>) providerRoots.get(null)).clear();
        DGModuleManager.getInstance().register(new MediaModuleAppGenerated());
        media = DGServiceManager.requiredGet(IDGMediaService.class);
        // Waits up to about two seconds, 200 polls of 10 ms, for the media service to list at
        // least five folders.
        for (int i = 0; i < 200 && media.mediaDirs().size() < 5; i++) {
            Thread.sleep(10);
        }
        pictures = new File(media.cacheDir(Environment.DIRECTORY_PICTURES));
        page = BridgeTestPage.open();
    }

    /** Calls the action as the page's script does; the answer comes later. */
    private void invoke(String action, String param) {
        // Builds the raw bridge message with the fixed callback key cbk, which data looks for;
        // unlike page.call it returns nothing.
        page.android.bridgeInvoke("{\"callbackKey\":\"cbk\",\"action\":\"" + action + "\",\"param\":" + param + "}");
    }

    /** The picker the function started for a result. */
    private Intent picker() throws InterruptedException {
        // Each of up to 200 rounds first runs the main looper's pending tasks so the function can
        // start its picker, then takes the next started activity. After about two seconds of
        // sleeps it gives up with null.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(page.activity.get()).getNextStartedActivity();
            if (intent != null) return intent;
            Thread.sleep(10);
        }
        return null;
    }

    /** The data of the answer sent into the page; fails on a failure answer. */
    private static JSONObject data(String sent) throws Exception {
        assertNotNull(sent);
        // Cuts the JSON between the seven characters of 'cbk', plus a space and the closing );} of
        // the callback script, so __callback('cbk', {...});} yields {...}.
        JSONObject answer = new JSONObject(sent.substring(sent.indexOf("'cbk', ") + 7, sent.lastIndexOf(");}")));
        assertEquals(sent, "1", answer.getString("res"));
        return answer.getJSONObject("data");
    }

    private static void writePicture(File file, int width, int height) throws Exception {
        // a noisy picture, so that a lower quality gives a smaller file
        java.util.Random random = new java.util.Random(7);
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) pixels[i] = Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256));
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }

    @Test
    public void chooseImageAnswersTheCompressedPickedPicture() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File photo = new File(media.cacheDir(Environment.DIRECTORY_DOCUMENTS), "picked.jpg");
        writePicture(photo, 160, 120);

        invoke("chooseImage", "{\"count\":1,\"sourceType\":[\"album\"],\"sizeType\":[\"compressed\"],\"quality\":40}");
        Intent request = picker();
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        assertEquals("image/*", request.getType());
        // The picked file is handed over as a content URI from the app's own provider, with
        // authority package name plus .provider.
        Uri picked = FileProvider.getUriForFile(app, app.getPackageName() + ".provider", photo);
        shadowOf(page.activity.get()).receiveResult(request, Activity.RESULT_OK, new Intent().setData(picked));

        // The answer keeps the picked size of 160×120, but it must be a new file in the pictures
        // folder that is under half the source's length, since quality 40 re-encodes a quality-100
        // source.
        JSONObject image = data(page.last()).getJSONArray("tempFiles").getJSONObject(0);
        assertEquals(160, image.getInt("width"));
        assertEquals(120, image.getInt("height"));
        File answered = new File(media.toFilePath(image.getString("path")));
        assertEquals(pictures, answered.getParentFile());
        assertTrue(answered.length() > 0 && answered.length() < photo.length() / 2);
    }

    @Test
    public void chooseVideoAnswersThePickedVideoWithItsCover() throws Exception {
        File clip = new File(pictures, "clip.mp4");
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        // The duration of 3000 ms and the frame below are registered under this clip's path, which
        // is where the retriever will look.
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // A frame at 1,000,000 µs, one second, matches time 1 in the call, so the cover must be
        // this 64×48 frame.
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 1_000_000L, frame);

        invoke("chooseVideo", "{\"sourceType\":[\"album\"],\"quality\":\"High\",\"time\":1}");
        Intent request = picker();
        assertEquals("video/*", request.getType());
        shadowOf(page.activity.get()).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));

        JSONObject video = data(page.last());
        // The picked file itself is answered, not a copy: the path maps back to clip, and size is
        // its byte length.
        assertEquals(clip.getPath(), media.toFilePath(video.getString("path")));
        assertEquals(3000, video.getLong("duration"));
        assertEquals(clip.length(), video.getLong("size"));
        assertEquals(64, video.getInt("width"));
        assertEquals(48, video.getInt("height"));
        assertTrue(new File(media.toFilePath(video.getString("thumbPath"))).isFile());
    }

    @Test
    public void chooseVideoWithAWatermarkKeepsThePickedFile() throws Exception {
        File clip = new File(pictures, "mine.mp4");
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // A blank 8×8 PNG, base64-encoded without line breaks, passed as the watermark image.
        String mark = android.util.Base64.encodeToString(png.toByteArray(), android.util.Base64.NO_WRAP);
        // the device's back camera, with its low-quality recording profile
        android.hardware.Camera.CameraInfo back = new android.hardware.Camera.CameraInfo();
        back.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, back);
        org.robolectric.shadows.ShadowCamcorderProfile.addProfile(0, android.media.CamcorderProfile.QUALITY_LOW,
                org.robolectric.shadows.ShadowCamcorderProfile.createProfile(0, android.media.CamcorderProfile.QUALITY_LOW, 2, 2, 1000000, 30, 176, 144, 3, 12200, 8000, 1));

        invoke("chooseVideo", "{\"sourceType\":[\"album\"],\"quality\":\"High\",\"watermarks\":[{\"image\":\"" + mark + "\",\"designSize\":100}]}");
        Intent request = picker();
        shadowOf(page.activity.get()).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));

        JSONObject video = data(page.last());
        // With a watermark the answer must still point at an existing file, and the picked clip
        // must stay where it was.
        assertTrue(new File(media.toFilePath(video.getString("path"))).isFile());
        assertTrue(clip.isFile());
    }

    @Test
    public void previewVideoOpensTheViewerOnTheAppsFile() throws Exception {
        File clip = new File(pictures, "shown.mp4");
        Files.write(clip.toPath(), new byte[]{1, 2, 3});

        // data fails on res 0; the viewer must get a content URI rather than a file path, ending
        // in the clip's name.
        data(page.call("previewVideo", "{\"urls\":[\"" + media.toSchemePath(clip) + "\"]}"));
        Intent view = shadowOf(page.activity.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/*", view.getType());
        assertEquals("content", view.getData().getScheme());
        assertTrue(view.getData().toString(), view.getData().getPath().endsWith("/shown.mp4"));
    }

    @Test
    public void saveVideoToAlbumPutsTheFileIntoMovies() throws Exception {
        File clip = new File(pictures, "keep.mp4");
        Files.write(clip.toPath(), new byte[]{1, 2, 3, 4});

        data(page.call("saveVideoToAlbum", "{\"src\":\"" + media.toSchemePath(clip) + "\"}"));
        // The first insert into the shadow content resolver is the album entry, with video/mp4
        // under Movies and a display name ending in _keep.mp4.
        android.content.ContentValues saved = shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("video/mp4", saved.getAsString(MediaStore.Video.Media.MIME_TYPE));
        assertEquals(Environment.DIRECTORY_MOVIES, saved.getAsString(MediaStore.Video.Media.RELATIVE_PATH));
        assertTrue(saved.getAsString(MediaStore.Video.Media.DISPLAY_NAME).endsWith("_keep.mp4"));

        // Replacing keep with none names a missing file, which must fail with res 0.
        String missing = page.call("saveVideoToAlbum", "{\"src\":\"" + media.toSchemePath(clip).replace("keep", "none") + "\"}");
        assertTrue(missing, missing.contains("\"res\":\"0\""));
    }

    @Test
    public void captureVideoSavesTheFrameAtTheGivenSecond() throws Exception {
        File clip = new File(pictures, "talk.mp4");
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "5400");
        // A frame at 2,000,000 µs matches time 2 in the call and lies within the 5400 ms duration.
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 2_000_000L, Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888));

        JSONObject image = data(page.call("captureVideo", "{\"path\":\"" + media.toSchemePath(clip) + "\",\"time\":2}"));
        assertEquals(80, image.getInt("width"));
        assertEquals(60, image.getInt("height"));
        File frame = new File(media.toFilePath(image.getString("path")));
        assertEquals(pictures, frame.getParentFile());
        // The size in the answer must equal the length of the saved frame file.
        assertEquals(frame.length(), image.getLong("size"));

        String missing = page.call("captureVideo", "{\"path\":\"" + media.toSchemePath(clip).replace("talk", "none") + "\",\"time\":2}");
        assertTrue(missing, missing.contains("\"res\":\"0\"") && missing.contains("文件不存在"));
    }

    @Test
    public void saveImageToAlbumKeepsThePngFormatInTheAppsAlbum() throws Exception {
        File png = new File(pictures, "logo.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        data(page.call("saveImageToAlbum", "{\"src\":\"" + media.toSchemePath(png) + "\"}"));
        // As with video, the first insert statement is the one the save made; a PNG keeps
        // image/png and is placed under DCIM in a fixed sub-folder.
        android.content.ContentValues saved = shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("image/png", saved.getAsString(MediaStore.Images.Media.MIME_TYPE));
        assertEquals(Environment.DIRECTORY_DCIM + "/示例应用", saved.getAsString(MediaStore.Images.Media.RELATIVE_PATH));
        assertTrue(saved.getAsString(MediaStore.Images.Media.DISPLAY_NAME).endsWith(".png"));

        String missing = page.call("saveImageToAlbum", "{\"src\":\"" + media.toSchemePath(png).replace("logo", "none") + "\"}");
        assertTrue(missing, missing.contains("\"res\":\"0\"") && missing.contains("不存在"));
    }

    @Test
    public void saveDataWritesBase64BytesUnderTheirMd5AndType() throws Exception {
        // Eleven bytes, encoded without line wrapping into a data URL of type image/png.
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3};
        String base64 = android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP);

        JSONObject saved = data(page.call("saveData", "{\"src\":\"data:image/png;base64," + base64 + "\"}"));
        File file = new File(media.toFilePath(saved.getString("path")));
        // The name is the MD5 of the bytes as 32 lowercase hex digits, zero-padded by %032x, plus
        // .png taken from the data URL's type; the file sits one folder below the documents cache.
        assertEquals(String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(bytes))) + ".png", file.getName());
        assertEquals(new File(media.cacheDir(Environment.DIRECTORY_DOCUMENTS)), file.getParentFile().getParentFile());
        assertEquals(bytes.length, saved.getLong("size"));
        assertTrue(java.util.Arrays.equals(bytes, Files.readAllBytes(file.toPath())));

        // The same scheme path with .gif instead of .png names no file, so this form of src fails
        // with res 0.
        String missing = page.call("saveData", "{\"src\":\"" + media.toSchemePath(file).replace(".png", ".gif") + "\"}");
        assertTrue(missing, missing.contains("\"res\":\"0\"") && missing.contains("文件不存在"));
    }

    @Test
    public void captureScreenAnswersTheSavedShotOfAWebPage() throws Exception {
        // a page that is no web page has no shot to give
        String refused = page.call("captureScreen", "{\"fullScreen\":false}");
        assertTrue(refused, refused.contains("\"res\":\"0\""));

        // Opens a second page on a FragmentActivity with WebPage as its host, whose captureView
        // gives a 320×400 shot; the answer's imageFile must carry that size.
        JSONObject image = data(BridgeTestPage.open(FragmentActivity.class, new WebPage()).call("captureScreen", "{\"fullScreen\":false}")).getJSONObject("imageFile");
        assertEquals(320, image.getInt("width"));
        assertEquals(400, image.getInt("height"));
        File shot = new File(media.toFilePath(image.getString("path")));
        assertEquals(shot.length(), image.getLong("size"));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // Decoding bounds only reads the header, which is enough to show that the saved file is a
        // JPEG even though the shot was RGB_565.
        BitmapFactory.decodeFile(shot.getPath(), bounds);
        assertEquals("image/jpeg", bounds.outMimeType);
    }

    /** A page that, like the app's web pages, gives a shot of itself (a Robolectric WebView has no size to draw). */
    public static class WebPage extends BridgeTestPage implements WebViewHost {
        @Override public Bitmap captureView(boolean clearBackgroundColor) {
            // Draws the source view onto a fixed 320×400 bitmap; clearBackgroundColor is ignored.
            Bitmap shot = Bitmap.createBitmap(320, 400, Bitmap.Config.RGB_565);
            sourceView().draw(new Canvas(shot));
            return shot;
        }
        /**
         * The remaining WebViewHost methods return null, false, true or nothing; only captureView
         * gives real data.
         */
        @Override public DGNavigationBar getNavigationBar() { return null; }
        @Override public String pagePath() { return null; }
        @Override public void updateArguments(Bundle arguments) { }
        @Override public boolean goBack() { return false; }
        @Override public void reload(boolean ignoreCache) { }
        @Override public UrlLoader getUrlLoader() { return null; }
        @Override public boolean isScreenOrientationState() { return false; }
        @Override public boolean isAllowBackPressed() { return true; }
        @Override public void clearCookie() { }
        @Override public void syncCookieToNative(List<String> domains) { }
        @Override public void clearCache(boolean force) { }
    }
}
