/*
 * Drives AuthResultPage's two result setters with three-character strings and reads back the three
 * row labels. It checks how the leading character and the setter that was chosen decide what each
 * row shows.
 */
package cn.zaltalor.sdk.wiiauth.page;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The result page of the older SDK: one character of the result string per check. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AuthResultPageTest {

    @Test
    public void leadingFourFailsEveryRowWhateverTheOtherChecksSay() {
        // Each test builds its own page on the Robolectric application context, so no row text
        // carries over from one test to the next.
        AuthResultPage page = new AuthResultPage(RuntimeEnvironment.getApplication());

        page.setAuth79Result("400");

        assertEquals("失败", page.tvFirst.getText().toString());
        assertEquals("失败", page.tvSecond.getText().toString());
        assertEquals("失败", page.tvThird.getText().toString());
    }

    @Test
    public void authCodeModeShowsAFailedRealNameCheckAsFailedWhenTheOtherChecksPass() {
        AuthResultPage page = new AuthResultPage(RuntimeEnvironment.getApplication());

        page.setAuth22Result("100");

        assertEquals("失败", page.tvFirst.getText().toString());
    }
}
