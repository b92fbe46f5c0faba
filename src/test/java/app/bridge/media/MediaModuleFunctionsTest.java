/*
 * Runs the media module's bridge functions under Robolectric with native graphics. Calls come
 * through a FragmentActivity page and a proxy bridge source whose context method returns that
 * page. setUp advances a static clock, points the app helpers at the test application, and
 * re-registers the media module after clearing FileProvider's cached roots. It then waits for the
 * media service to map its folders. Callback-style functions record answers through a proxy
 * callback. Each test takes the intent the function started, builds the target activity from it,
 * drives its buttons and idles the main looper before checking the recorded answer.
 */
package app.bridge.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.app.module.media.R;
import com.bratetia.library.router.impl.application.DGModuleManager;
import com.bratetia.library.router.impl.application.MediaModuleAppGenerated;
import com.bratetia.library.router.impl.application.ShareModuleAppGenerated;
import com.bratetia.library.router.impl.service.DGServiceManager;
import com.bratetia.library.uikit.DGNavigationBar;
import com.bratetia.module.base.service.IDGConfigService;
import com.bratetia.module.base.service.IDGMediaService;
import com.bratetia.module.media.bean.BridgeImageReq;
import json.JsonObject2;
import com.bratetia.module.media.bean.BridgeImageResp;
import com.bratetia.module.media.view.FileReaderActivity;
import com.bratetia.module.media.view.MediaImageEditActivity;
import com.tencent.smtt.bridge.api.IBridgeSource;
import com.tencent.smtt.bridge.api.IJSFunctionCallback;
import com.tencent.smtt.bridge.api.JSFunctionResp;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.common.utils.AppInfo;
import app.res.ErrorCode;

/**
 * markupImage and snapshotAndMarkup (the image editor), previewImage, openFile (the file reader) and
 * chooseFile (the system picker), called as the bridge calls them
 * from a page in an activity, with the media module loaded as the start loads it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaModuleFunctionsTest {

    /**
     * These fields are rebuilt in setUp for every test: the service, its pictures and documents
     * cache folders, the page and the source over it.
     */
    private IDGMediaService media;
    private File pictures;
    private File documents;
    private FragmentActivity page;
    private IBridgeSource source;
    /** What the function answered through its callback: [success, code, data]. */
    private final List<Object[]> answers = new ArrayList<>();
    /**
     * A dynamic proxy stands in for the callback. onSuccess records true, 0 and its data. onFail
     * records false and its two arguments. Any other method is ignored and returns null.
     */
    private final IJSFunctionCallback callback = (IJSFunctionCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[]{IJSFunctionCallback.class}, (p, m, a) -> {
                switch (m.getName()) {
                    // The a == null check covers an onSuccess call with no arguments, for which a
                    // Java proxy receives null rather than an empty array.
                    case "onSuccess": answers.add(new Object[]{true, 0, a == null ? null : a[0]}); break;
                    case "onFail": answers.add(new Object[]{false, a[0], a[1]}); break;
                    default: break;
                }
                return null;
            });

    /** The picker and editor open no more than once in 600 ms (a static clock reading that outlives a test). */
    private static long clock;

    @Before
    public void setUp() throws Exception {
        // Each test adds 10 s to the static total and advances the shadow clock by that total. The
        // first test moves it 10 s and the second 20 s, so the last picker or editor open is
        // always more than 600 ms back.
        clock += 10_000;
        ShadowSystemClock.advanceBy(Duration.ofMillis(clock));
        Application app = RuntimeEnvironment.getApplication();
        // as the app's start does: the app-wide helpers know this test's application
        AppInfo.init(app);
        // The module manager is initialized with the same application before the module is
        // unregistered and registered again.
        DGModuleManager.getInstance().init(app);
        // each test has its own data folders: the module starts anew
        DGModuleManager.getInstance().unregister("media");
        // FileProvider keeps its path roots per authority in the static sCache map. Clearing it
        // through reflection makes the provider read the roots again for this test's folders
        // instead of reusing an earlier test's.
        java.lang.reflect.Field providerRoots = FileProvider.class.getDeclaredField("sCache");
        providerRoots.setAccessible(true);
        ((Map<?, ?>) providerRoots.get(null)).clear();
        DGModuleManager.getInstance().register(new MediaModuleAppGenerated());
        // requiredGet returns the media service that the module just registered.
        media = DGServiceManager.requiredGet(IDGMediaService.class);
        // the module's service maps its folders in the background
        for (int i = 0; i < 200 && media.mediaDirs().size() < 5; i++) {
            // Up to 200 sleeps of 10 ms, about 2 s in all, waiting until at least 5 folders are
            // mapped; after that the test goes on regardless.
            Thread.sleep(10);
        }
        pictures = new File(media.cacheDir(Environment.DIRECTORY_PICTURES));
        documents = new File(media.cacheDir(Environment.DIRECTORY_DOCUMENTS));
        // The activity is taken through its lifecycle by setup, and the intents it starts are read
        // later from its shadow.
        page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The source answers only context, with the page; every other bridge method returns null.
        source = (IBridgeSource) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IBridgeSource.class}, (p, m, a) -> "context".equals(m.getName()) ? page : null);
    }

    @Test
    public void markupImageAnswersWithTheSavedPicture() throws Exception {
        File photo = new File(pictures, "photo.jpg");
        // A 120 × 90 blue JPEG gives the editor a real image whose size the answer must report
        // back.
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        String src = media.toSchemePath(photo);
        // a scheme path that climbs out of its folder is no file of the app
        assertNull(media.toFilePath(src.replace("photo.jpg", "../../x.jpg")));

        // The handler only starts the editor; its answer comes when the editor saves.
        new MarkupImageHandler().run(source, new JsonObject2("{\"src\":\"" + src + "\",\"saveToAlbum\":false}"), callback);
        assertTrue(answers.isEmpty());
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(MediaImageEditActivity.class.getName(), intent.getComponent().getClassName());
        // Building the editor from the captured intent stands in for the system launching it.
        MediaImageEditActivity editor = Robolectric.buildActivity(MediaImageEditActivity.class, intent).setup().get();
        editor.findViewById(R.id.vImageEditSaveRight).performClick();
        // Idling the main looper after the save click lets the editor's posted work run, which
        // delivers the answer and finishes the editor.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, answers.size());
        assertEquals(true, answers.get(0)[0]);
        // The third recorded element is the data map. Its imageFile keeps the source's 120 × 90
        // size, and its path maps back to a real file.
        BridgeImageResp image = (BridgeImageResp) ((Map<?, ?>) answers.get(0)[2]).get("imageFile");
        assertEquals(120, image.getWidth());
        assertEquals(90, image.getHeight());
        assertTrue(new File(media.toFilePath(image.getPath())).isFile());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void editorRecreatedByAConfigurationChangeStillAnswers() throws Exception {
        new SnapshotAndMarkup().run(source, new JsonObject2("{\"closeTitle\":\"关闭\",\"doneTitle\":\"完成\",\"saveToAlbum\":false,\"deleteStatusBar\":false}"), callback);
        Intent intent = shadowOf(page).getNextStartedActivity();
        // recreate destroys and rebuilds the editor as a configuration change would, so the click
        // reaches a new instance.
        MediaImageEditActivity editor = Robolectric.buildActivity(MediaImageEditActivity.class, intent).setup().recreate().get();
        editor.findViewById(R.id.tvTitleRightText).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one answer shows the pending callback survived the recreation and was not called
        // twice.
        assertEquals(1, answers.size());
        assertEquals(true, answers.get(0)[0]);
    }

    @Test
    public void openFileShowsATextFileInTheReader() throws Exception {
        File notes = new File(documents, "notes.txt");
        Files.write(notes.toPath(), "hello reader".getBytes(StandardCharsets.UTF_8));

        // OpenFileFunction answers directly, not through the callback, and starts the reader for a
        // file under the documents folder.
        JSFunctionResp answer = new OpenFileFunction().run(source, new JsonObject2("{\"filePath\":\"" + media.toSchemePath(notes) + "\"}"));
        assertTrue(answer.isSuccess());
        Intent intent = shadowOf(page).getNextStartedActivity();
        FileReaderActivity reader = Robolectric.buildActivity(FileReaderActivity.class, intent).setup().get();
        ViewGroup view = reader.readerView;
        assertNotNull(view);
        // The tip text serves as the failure message, so if the reader view does not hold exactly
        // one child, the report shows what the reader said.
        assertEquals(String.valueOf(reader.tipView.getText()), 1, view.getChildCount());
        assertEquals("notes.txt", ((DGNavigationBar) reader.findViewById(R.id.navigation_bar)).getTitleText().getText().toString());
        // Replacing notes with none points at a file that does not exist, which must be answered
        // with the inner-error code.
        JSFunctionResp missing = new OpenFileFunction().run(source, new JsonObject2("{\"filePath\":\"" + media.toSchemePath(notes).replace("notes", "none") + "\"}"));
        assertEquals(ErrorCode.INNER_ERROR.getErrCode(), missing.getCode());
    }

    @Test
    public void openFileOfAPdfShowsTheTipAndTheSharePanel() throws Exception {
        // The config service is a proxy whose every method returns null, registered before the
        // share module starts.
        DGServiceManager.register(IDGConfigService.class, () -> (IDGConfigService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IDGConfigService.class}, (p, m, a) -> null));
        // The share module is started by hand so the reader can open the share panel this test
        // looks for.
        new ShareModuleAppGenerated().onCreate(RuntimeEnvironment.getApplication());
        File report = new File(documents, "report.pdf");
        // Only a short PDF header is written; the test checks the tip and the share panel, not any
        // rendering.
        Files.write(report.toPath(), "%PDF-1.4".getBytes(StandardCharsets.UTF_8));

        assertTrue(new OpenFileFunction().run(source, new JsonObject2("{\"filePath\":\"" + media.toSchemePath(report) + "\"}")).isSuccess());
        FileReaderActivity reader = Robolectric.buildActivity(FileReaderActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, reader.tipView.getVisibility());
        // Runs main-looper work posted up to 500 ms ahead, after which the share panel's dialog
        // must be showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.share_custom_recycler));
    }

    @Test
    public void chooseFileAsksThePickerForTheTypeAndAnswersACancel() throws Exception {
        // The mediaType value must come through as the picker intent's type.
        new ChooseFileFunction().run(source, new JsonObject2("{\"mediaType\":\"application/pdf\"}"), callback);
        // Idling runs the posted work that starts the picker for a result.
        shadowOf(Looper.getMainLooper()).idle();
        Intent request = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        assertEquals("application/pdf", request.getType());

        // A cancel with no data must produce one failure with the user-cancel code and remove the
        // helper fragment tagged chooseFile.
        shadowOf(page).receiveResult(request, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers.size());
        assertEquals(false, answers.get(0)[0]);
        assertEquals(ErrorCode.USER_CANCEL.getErrCode(), answers.get(0)[1]);
        assertNull(page.getSupportFragmentManager().findFragmentByTag("chooseFile"));
    }

    @Test
    public void chooseFileAnswersWithACopyOfThePickedFile() throws Exception {
        // The file sits in the app's cache folder and is handed back as a FileProvider content
        // URI, the kind of result a picker returns.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.txt");
        Files.write(picked.toPath(), "picked".getBytes(StandardCharsets.UTF_8));
        new ChooseFileFunction().run(source, new JsonObject2("{}"), callback);
        shadowOf(Looper.getMainLooper()).idle();
        Intent request = shadowOf(page).getNextStartedActivityForResult().intent;

        shadowOf(page).receiveResult(request, Activity.RESULT_OK,
                new Intent().setData(FileProvider.getUriForFile(page, "com.bratetia.yst.provider", picked)));
        // The copy of the picked file finishes outside the main looper, so the test sleeps 10 ms
        // and idles the looper up to 200 times until an answer arrives.
        for (int i = 0; i < 200 && answers.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, answers.size());
        assertEquals(true, answers.get(0)[0]);
        assertNull(page.getSupportFragmentManager().findFragmentByTag("chooseFile"));
    }

    @Test
    public void previewImageShowsTheCurrentPictureOfTheApp() throws Exception {
        File photo = new File(pictures, "shown.jpg");
        // Only a few bytes are written; the test checks the view intent, not the image.
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF});
        BridgeImageReq req = new BridgeImageReq();
        // The list mixes a web URL with an app scheme path, and current picks the second, so the
        // view intent must point at the app's own file.
        req.urls = Arrays.asList("https://example.com/a.jpg", media.toSchemePath(photo));
        req.current = req.urls.get(1);
        assertTrue(new PreviewImageHandler().run(source, req).isSuccess());
        Intent view = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The file is handed out as a content URI whose path ends with the file's name.
        assertEquals("content", view.getData().getScheme());
        assertTrue(view.getData().toString(), view.getData().getPath().endsWith("/shown.jpg"));
    }

    @Test
    public void snapshotAndMarkupEditsAShotOfThePage() throws Exception {
        // With no src given, the editor opens on a shot of the page itself.
        new SnapshotAndMarkup().run(source, new JsonObject2("{\"closeTitle\":\"关闭\",\"doneTitle\":\"完成\",\"saveToAlbum\":false,\"deleteStatusBar\":false}"), callback);
        Intent intent = shadowOf(page).getNextStartedActivity();
        MediaImageEditActivity editor = Robolectric.buildActivity(MediaImageEditActivity.class, intent).setup().get();
        // doneTitle sets the text of the editor's right title button, which is the button clicked
        // next.
        assertEquals("完成", ((android.widget.TextView) editor.findViewById(R.id.tvTitleRightText)).getText().toString());
        editor.findViewById(R.id.tvTitleRightText).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, answers.size());
        BridgeImageResp image = (BridgeImageResp) ((Map<?, ?>) answers.get(0)[2]).get("imageFile");
        // The saved image must have the decor view's size, so the shot covers the whole window.
        assertEquals(page.getWindow().getDecorView().getWidth(), image.getWidth());
        assertEquals(page.getWindow().getDecorView().getHeight(), image.getHeight());
    }
}
