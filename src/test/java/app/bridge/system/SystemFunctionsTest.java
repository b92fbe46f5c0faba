/*
 * Calls the system functions through a test page's bridge and checks the answers and their effects
 * on the page's activity: device info, going to the home screen, exiting, and refused log exports.
 */
package app.bridge.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Build;

import com.tencent.smtt.bridge.core.invoke.BridgeTestPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The system functions (registered by StorageFunctionProvider), called through the page's bridge.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SystemFunctionsTest {

    @Test
    public void systemInfoDescribesTheDeviceAndPage() throws Exception {
        BridgeTestPage page = BridgeTestPage.open();
        String answer = page.call("getSystemInfo", "{\"jsVersion\":\"2.0\"}");
        assertTrue(answer, answer.contains("\"res\":\"1\""));
        assertTrue(answer, answer.contains("\"model\":\"" + Build.MODEL + "\""));
        // The page's jsVersion parameter is echoed back in the answer.
        assertTrue(answer, answer.contains("\"jsVersion\":\"2.0\""));
        // The answer reports a window width of 0 here.
        assertTrue(answer, answer.contains("\"windowWidth\":0"));
    }

    @Test
    public void appEnterBackgroundOpensTheHomeScreen() throws Exception {
        BridgeTestPage page = BridgeTestPage.open();
        String answer = page.call("appEnterBackground", "{}");
        assertTrue(answer, answer.contains("\"res\":\"1\""));
        // Going to the background starts the launcher's home intent from the page's activity.
        Intent home = shadowOf(page.activity.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void appExitFinishesThePage() throws Exception {
        BridgeTestPage page = BridgeTestPage.open();
        // The answer is not checked; only that the page's activity finishes.
        page.call("appExit", "{}");
        assertTrue(page.activity.get().isFinishing());
    }

    @Test
    public void exportLogsRefusesAMissingLogFolderAndAnUnknownModule() throws Exception {
        BridgeTestPage page = BridgeTestPage.open();
        // A known module whose log folder does not exist is refused with the missing-folder
        // message.
        String missing = page.call("exportLogs", "{\"module\":\"hwCloudLink\"}");
        assertTrue(missing, missing.contains("\"res\":\"0\"") && missing.contains("App]不存在"));
        String refused = page.call("exportLogs", "{\"module\":\"fax\"}");
        // An unknown module is refused, and the message names it in upper case, here FAX.
        assertTrue(refused, refused.contains("\"res\":\"0\"") && refused.contains("不支持module: FAX"));
    }
}
