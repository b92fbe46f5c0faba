/*
 * Exercises MedialCallBackActivity through its chooser round trip. On setup the activity starts an
 * ACTION_CHOOSER for a result, and each test feeds a result back through Robolectric. A file Uri
 * is copied into the folder named by FileChooserConfig.directory and reported as a SelectedFile. A
 * content Uri whose provider has no row is reported as an error message. Answers arrive on the
 * static FileChooserConfig.listener, which listen() replaces in each test, and the screen finishes
 * in both cases.
 */
package com.bratetia.library.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import sdk.library.core.media.FileChooserConfig;
import sdk.library.core.media.SelectedFile;

/** The system file picker screen: a picked file is copied into the configured folder and reported. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MedialCallBackActivityTest {

    @Test
    public void pickedFileIsCopiedIntoTheFolderAndReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File picked = new File(app.getCacheDir(), "report.txt");
        // Known bytes are written so the test can compare the copy's content and not just its
        // path.
        Files.write(picked.toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        File folder = new File(app.getFilesDir(), "chosen");
        folder.mkdirs();
        // The copy is expected at this folder joined with the picked file's name, report.txt.
        FileChooserConfig.getInstance().directory = folder.getAbsolutePath();
        List<Object> heard = listen();

        MedialCallBackActivity activity = Robolectric.buildActivity(MedialCallBackActivity.class).setup().get();
        // getNextStartedActivityForResult removes the request the activity started during setup,
        // so the result below goes back under that request's code.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // receiveResult calls the activity's onActivityResult directly, so the listener has
        // already been called by the next line.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        SelectedFile file = (SelectedFile) heard.get(0);
        assertEquals(new File(folder, "report.txt").getAbsolutePath(), file.path);
        assertEquals("hello", new String(Files.readAllBytes(new File(file.path).toPath()), StandardCharsets.UTF_8));
        assertTrue(activity.isFinishing());
    }

    /** A document provider that knows no row for the picked item. */
    public static class EmptyProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Every query returns an empty cursor with the requested columns, so any lookup the
         * activity makes for the picked item finds no row.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return new MatrixCursor(projection);
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void aPickedItemTheProviderHasNoRowForIsReportedAsAnError() {
        // Registers EmptyProvider under the authority picker.example, which is the authority the
        // content Uri below names.
        Robolectric.setupContentProvider(EmptyProvider.class, "picker.example");
        List<Object> heard = listen();

        MedialCallBackActivity activity = Robolectric.buildActivity(MedialCallBackActivity.class).setup().get();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://picker.example/document/7")));

        // The whole list is compared, so a SelectedFile or any second callback alongside the
        // single message would fail the test.
        assertEquals("[\u6587\u4ef6\u4e0d\u5b58\u5728\u6216\u65e0\u6743\u9650\u8bbf\u95ee]", heard.toString());
        assertTrue(activity.isFinishing());
    }

    /** Sets the chooser's listener to one that notes each answer (the file, the message or "cancel"). */
    private static List<Object> listen() {
        // The static listener is replaced before each activity is built, so answers collected by
        // an earlier test's listener never land in this list.
        List<Object> heard = new ArrayList<>();
        FileChooserConfig.listener = new FileChooserConfig.Listener() {
            @Override public void onSuccess(SelectedFile file) { heard.add(file); }
            @Override public void onError(String message) { heard.add(message); }
            @Override public void onCancel() { heard.add("cancel"); }
        };
        return heard;
    }
}
