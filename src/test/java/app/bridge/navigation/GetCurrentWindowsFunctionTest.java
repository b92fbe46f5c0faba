/*
 * Opens two bridge container windows, calls getCurrentWindows from the upper one, and checks that
 * the answer lists both page urls bottom first.
 */
package app.bridge.navigation;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bratetia.module.bridge.view.BridgeContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * getCurrentWindows, called on the page of the bridge container as the page's script calls it:
 * the page paths of the task's windows, bottom first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GetCurrentWindowsFunctionTest {

    @Test
    public void listsThePagePathOfEachWindow() {
        WindowPages.startApp();
        WindowPages.open("https://h5.example.test/one.html");
        BridgeContainerActivity second = WindowPages.open("https://h5.example.test/two.html");
        String answer = WindowPages.call(second, "getCurrentWindows", "{}");
        // The urls appear with escaped slashes as the answer's JSON encoder writes them, in the
        // order the windows were opened.
        assertTrue(answer, answer.contains("\"res\":\"1\"")
                && answer.contains("\"currentWindows\":[\"https:\\/\\/h5.example.test\\/one.html\",\"https:\\/\\/h5.example.test\\/two.html\"]"));
    }
}
