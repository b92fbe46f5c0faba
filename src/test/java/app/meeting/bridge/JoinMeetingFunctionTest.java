/*
 * Runs JoinMeetingFunction with proxy objects for the bridge source and for the JS callback. The
 * source's context method returns the application, and every callback invocation is logged into
 * calls with its name and arguments. A huawei provider must start the meeting activity with the
 * params copied into intent extras and leave the callback unused. Any other provider must report
 * onFail and start nothing.
 */
package app.meeting.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.bratetia.module.belrinor.bean.MeetingParams;
import com.tencent.smtt.bridge.api.IBridgeSource;
import com.tencent.smtt.bridge.api.IJSFunctionCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * joinMeeting from the page opens the meeting screen with the meeting's parameters, or fails
 * without opening it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JoinMeetingFunctionTest {
    /**
     * Each entry holds the callback method's name and its raw argument array, in the order the
     * calls were made.
     */
    private final List<Object[]> calls = new ArrayList<>();

    private void join(String meetingId, String provider) {
        Application app = RuntimeEnvironment.getApplication();
        IBridgeSource source = (IBridgeSource) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IBridgeSource.class}, (p, m, a) -> "context".equals(m.getName()) ? app : null);
        IJSFunctionCallback callback = (IJSFunctionCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IJSFunctionCallback.class}, (p, m, a) -> calls.add(new Object[]{m.getName(), a}));
        // Only meetingId and provider differ between the tests; the password 123456 and the other
        // fixed fields are read back from the intent in the first test.
        MeetingParams params = new MeetingParams(meetingId, "123456", "guest", "weekly", true, null, "front",
                false, true, provider, "room 1", "today", null);
        new JoinMeetingFunction().run(source, params, callback);
    }

    @Test
    public void opensTheMeetingScreenWithTheParams() {
        join("9001", "huawei");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.bratetia.module.belrinor.meeting.view.activity.SponsorMeetingActivity",
                intent.getComponent().getClassName());
        assertEquals("9001", intent.getStringExtra("hwConfId"));
        assertEquals("123456", intent.getStringExtra("password"));
        // The extra is read with 0 as the fallback, so getting 1 proves it was set and not
        // defaulted.
        assertEquals(1, intent.getIntExtra("defaultMuteVideo", 0));
        assertEquals(0, calls.size());
    }

    @Test
    public void otherProviderFailsWithoutOpening() {
        join("9001", "xylink");
        assertEquals("onFail", calls.get(0)[0]);
        // The second slot holds onFail's argument array, and its first argument must be 10005.
        assertEquals(10005, ((Object[]) calls.get(0)[1])[0]);
        // getNextStartedActivity gives null when nothing was started, which proves the failure
        // path opened no screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
