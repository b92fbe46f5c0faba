/*
 * Creates shortcut items through a page's bridge and lists them back. Both calls go through one
 * BridgeTestPage, so an item created by the first call must show up in the second. Robolectric
 * supplies the Bitmap and Base64 classes that the icon helper needs.
 */
package bridge.shortcut;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.Base64;

import com.tencent.smtt.bridge.core.invoke.BridgeTestPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;

/**
 * The shortcut functions of ShortcutFunctionList, called through the page's bridge.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShortcutFunctionListTest {

    /**
     * Builds an 8×8 ARGB bitmap, compresses it to PNG and wraps it as a base64 data URL. NO_WRAP
     * keeps the encoding on one line, because a raw line break inside a JSON string literal would
     * make the request unparseable.
     */
    private static String pngIcon() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return "data:image/png;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    @Test
    public void createdShortcutsAreListedWithTheirPage() throws Exception {
        BridgeTestPage page = BridgeTestPage.open();
        String created = page.call("createAppShortcutItems", "{\"items\":[{\"tag\":\"scan\",\"title\":\"Scan\",\"subtitle\":\"Scan a code\","
                + "\"openUrl\":\"https://h5.example.test/scan\",\"icon\":\"" + pngIcon() + "\"}]}");
        // A "res" value of "1" marks success in the page's answer; the whole answer is the
        // assertion message, so a failure shows what came back.
        assertTrue(created, created.contains("\"res\":\"1\""));
        String listed = page.call("getAppShortcutItems", "{}");
        // Besides tag and title, the listing must carry withMainPage true and the openUrl host,
        // which ties the item back to the page it opens.
        assertTrue(listed, listed.contains("\"tag\":\"scan\"") && listed.contains("\"title\":\"Scan\"")
                && listed.contains("scan\",\"") && listed.contains("\"withMainPage\":true")
                && listed.contains("h5.example.test"));
    }

    @Test
    public void anItemWithoutTitleFailsWithItsIndex() throws Exception {
        BridgeTestPage page = BridgeTestPage.open();
        // The first item is complete and the second has only a tag; the error names the zero-based
        // index 1, which points at the second item.
        String answer = page.call("createAppShortcutItems", "{\"items\":[{\"tag\":\"a\",\"title\":\"A\",\"icon\":\"" + pngIcon() + "\"},{\"tag\":\"b\"}]}");
        assertTrue(answer, answer.contains("\"res\":\"0\"") && answer.contains("index[1] title 不可为空"));
    }
}
