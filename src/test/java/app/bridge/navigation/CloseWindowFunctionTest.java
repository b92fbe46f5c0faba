/*
 * Opens two bridge container windows in one task, calls closeWindow with level 1 from the upper
 * page's bridge, and checks that only that window finishes while the answer reports success.
 */
package app.bridge.navigation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bratetia.module.bridge.view.BridgeContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * closeWindow, called on the page of the bridge container as the page's script calls it: level 1
 * closes the top window only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloseWindowFunctionTest {

    @Test
    public void levelOneClosesTheTopWindowOnly() {
        // The app must be started first so that the window stacks follow the activities opened
        // below.
        WindowPages.startApp();
        BridgeContainerActivity first = WindowPages.open("https://h5.example.test/one.html");
        BridgeContainerActivity second = WindowPages.open("https://h5.example.test/two.html");
        String answer = WindowPages.call(second, "closeWindow", "{\"level\":1}");
        // The answer is the last script the page evaluated; "res":"1" marks success.
        assertTrue(answer, answer.contains("\"res\":\"1\""));
        assertTrue(second.isFinishing());
        assertFalse(first.isFinishing());
    }
}
