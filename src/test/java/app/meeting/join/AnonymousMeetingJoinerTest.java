/*
 * Points the app's config service at a local MeetingServer through a proxy that answers only
 * getAppEnvironmentConfig. It then asks AnonymousMeetingJoiner to join a known conference with a
 * wrong password. The listener's three arguments are joined into one string, so a single assert
 * checks them all. The portal is queried afterwards to show it holds no random value for the
 * conference.
 */
package app.meeting.join;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.bratetia.library.router.impl.service.DGServiceManager;
import com.bratetia.module.base.service.IDGConfigService;
import com.bratetia.module.model.config.AppEnvironmentConfigBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicReference;

import server.meeting.MeetingServer;

/** The portal's refusal of a wrong password reaches the join listener as the code words it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnonymousMeetingJoinerTest {

    @Test
    public void wrongPasswordIsReportedAndNothingJoins() throws Exception {
        MeetingServer portal = new MeetingServer();
        portal.addConference("9001", "123456");
        String url = portal.start();
        AppEnvironmentConfigBean env = new AppEnvironmentConfigBean("test", "k", "s", url, "test", url);
        // Every config method except getAppEnvironmentConfig returns null, so the joiner gets the
        // portal url from env alone.
        DGServiceManager.register(IDGConfigService.class, () -> (IDGConfigService) Proxy.newProxyInstance(
                IDGConfigService.class.getClassLoader(), new Class<?>[]{IDGConfigService.class},
                (proxy, method, args) -> method.getName().equals("getAppEnvironmentConfig") ? env : null));

        AtomicReference<String> status = new AtomicReference<>();
        new AnonymousMeetingJoiner()
                .setListener((canMakeCall, code, msg) -> status.set(canMakeCall + " " + code + " " + msg))
                .join("9001", "000000", "guest");
        // Waits at most 50 rounds of 100 ms, idling the main looper each round so a listener call
        // posted there can run; the loop stops early once status is set.
        for (int i = 0; i < 50 && status.get() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The portal is stopped before the asserts, so it does not keep running when an assert
        // fails.
        portal.stop();
        assertEquals("false -1 会议号或者密码错误(0x2003d)", status.get());
        // A null from randomOf shows the portal recorded nothing for 9001 after refusing the
        // password.
        assertNull(portal.randomOf("9001"));
    }
}
