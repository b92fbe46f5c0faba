/*
 * Checks that conference notifications from the terminal SDK reach CloudLinkServiceNotify and
 * change the meeting state. A class-level step builds native libraries once into a temporary
 * directory. Before each test the SDK is pointed at that directory and initialised, and
 * CloudLinkServiceNotify becomes its notify target. The controller's status callback and the
 * broadcasts for CALL_EVENTS are copied into two blocking queues. Each test either drives a real
 * anonymous join against a local MeetingServer or feeds JSON straight to
 * TsdkNotifyManager.onCallback, then reads the queues with five-second polls so asynchronous
 * callbacks can arrive.
 */
package app.cloudlink.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.huawei.ecterminalsdk.base.TsdkConfAnonymousJoinParam;
import com.huawei.ecterminalsdk.base.TsdkNotifyManager;
import com.huawei.ecterminalsdk.models.AtomCallbackAdapt;
import com.huawei.ecterminalsdk.models.TsdkManager;
import com.huawei.ecterminalsdk.models.common.util.LocSystem;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import server.meeting.MeetingServer;

import app.belrinor.BelriNorMeetingManager;
import app.belrinor.conference.ConferenceManager;
import app.platform.module.belrinor.broadcast.EventDispatcher;
import app.platform.module.belrinor.broadcast.EventReceiver;
import app.util.PrefsUtils;
import conf.session.ConfSession;

/**
 * The terminal SDK's notifications, raised by the native stand-in or handed to TsdkNotifyManager,
 * reach CloudLinkServiceNotify, which updates the meeting state and tells the screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudLinkServiceNotifyTest {
    /**
     * Only these three event names are registered with the dispatcher, so events holds nothing
     * else and the tests can assert the exact order in which they are polled.
     */
    private static final String[] CALL_EVENTS = {
            "com.isoftstone.cloundlink.call.call_connected", "com.isoftstone.cloundlink.conf.confstateupdate",
            "com.isoftstone.cloundlink.call.end"};
    private static File libs;

    /**
     * Each entry is {ok, code, msg} exactly as the controller listener received it; JUnit builds a
     * new test instance per test, so the queue starts empty each time.
     */
    private final BlockingQueue<Object[]> status = new LinkedBlockingQueue<>();
    /**
     * Keeps only the event name; the payload is dropped.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    @BeforeClass
    public static void buildNativeStandIn() throws Exception {
        libs = Files.createTempDirectory("tsdk").toFile();
        // Runs the build script with the temporary directory as its argument; inheritIO shows its
        // output in the test log, and a non-zero exit fails the class before any test runs.
        Process build = new ProcessBuilder("bash", "stubs/native/build-tsdk.sh", libs.getPath()).inheritIO().start();
        assertEquals(0, build.waitFor());
    }

    @Before
    public void startSdk() {
        // Set before initSdk so that initialisation already sees the directory the libraries were
        // built into.
        LocSystem.UrlPath = libs.getPath() + File.separator;
        BelriNorMeetingManager.INSTANCE.setContext(RuntimeEnvironment.getApplication());
        BelriNorMeetingManager.INSTANCE.initSdk();
        assertTrue(BelriNorMeetingManager.INSTANCE.isSdkInitialized());
        // Routes raw SDK callbacks to CloudLinkServiceNotify; the failure and speaker tests depend
        // on this, since they call onCallback on a new TsdkNotifyManager wrapping this same
        // callback notify object.
        AtomCallbackAdapt.getCallbackNotify().setTsdkNotify(CloudLinkServiceNotify.INSTANCE);
        BelriNorMeetingManager.INSTANCE.getController()
                .setListener((ok, code, msg) -> status.add(new Object[]{ok, code, msg}));
        EventReceiver receiver = (event, payload) -> events.add(event);
        // Registers for just the names in CALL_EVENTS.
        EventDispatcher.getInstance().register(receiver, CALL_EVENTS);
    }

    @Test
    public void joinedMeetingShowsAndLeavingEndsIt() throws Exception {
        MeetingServer portal = new MeetingServer();
        // The same URL serves as the join's server address and as the base for the simpleParam
        // request below.
        String url = portal.start() + "conf-portal/online/conferences/9001";
        TsdkConfAnonymousJoinParam join = new TsdkConfAnonymousJoinParam();
        join.setConfId("9001");
        join.setDisplayName("guest");
        join.setServerAddr(url);
        // Fetches the join parameters for conference 9001 and copies their random field into the
        // join; if the JSON lacks a string random, getAsString throws and the test fails here.
        try (InputStream in = new URL(url + "/simpleParam?uuid=9001123456").openStream()) {
            join.setRandom(JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject().get("random").getAsString());
        }
        // A return of 0 only means the request was accepted; the join result itself comes later
        // through the status queue.
        assertEquals(0, TsdkManager.getInstance().getConferenceManager().joinConferenceByAnonymous(join));

        // poll returns null after five seconds with nothing queued, which assertNotNull reports
        // clearly instead of a NullPointerException on joined[0].
        Object[] joined = status.poll(5, TimeUnit.SECONDS);
        assertNotNull(joined);
        assertEquals(true, joined[0]);
        assertEquals(0, joined[1]);
        // The events arrive in a fixed order: connected first, then the conference state update
        // carrying the attendees.
        assertEquals("com.isoftstone.cloundlink.call.call_connected", events.poll(5, TimeUnit.SECONDS));
        // the attendees, after the join result, reach the screens' broadcast
        assertEquals("com.isoftstone.cloundlink.conf.confstateupdate", events.poll(5, TimeUnit.SECONDS));
        assertTrue(ConfSession.getInstance().loggedIn);
        assertNotNull(ConferenceManager.getInstance().currentConference);
        // Checked by identity: the call session in ConfSession must be the very call object of the
        // current conference.
        assertSame(ConferenceManager.getInstance().currentConference.getCall(), ConfSession.getInstance().getCallSession());

        // Leaving must both broadcast the end event and empty the member list.
        assertEquals(0, ConferenceManager.getInstance().leaveConference());
        assertEquals("com.isoftstone.cloundlink.call.end", events.poll(5, TimeUnit.SECONDS));
        assertTrue(ConferenceManager.getInstance().getMemberList().isEmpty());
        portal.stop();
    }

    @Test
    public void failedJoinReportsTheCodeAndMarksTheCertificate() throws Exception {
        // Starts the flag at false so that a true afterwards can only come from handling this
        // callback.
        PrefsUtils.putBoolean("cert_bfcp_key", false);
        // Delivers notify 3004 for handle 42 without any server; the result and reasonDescription
        // fields come back as the listener's code and message.
        new TsdkNotifyManager(AtomCallbackAdapt.getCallbackNotify()).onCallback(3004,
                "{\"notify\":3004,\"param\":{\"handle\":42,\"result\":67109106,\"reasonDescription\":\"tls\"}}");

        Object[] failed = status.poll(5, TimeUnit.SECONDS);
        assertEquals(false, failed[0]);
        assertEquals(67109106, failed[1]);
        assertEquals("tls", failed[2]);
        assertTrue(PrefsUtils.getBoolean("cert_bfcp_key", false));
        // No conference stays registered under handle 42 after the failure.
        assertNull(TsdkManager.getInstance().getConferenceManager().getConferenceByConfHandle(42));
    }

    @Test
    public void loudestSpeakerWithoutNumberGivesWayToTheNext() {
        // Two speakers arrive: the louder one, at volume 90, has an empty number, so the speaker
        // chosen must be the next one, bob with number 1002 at volume 40.
        new TsdkNotifyManager(AtomCallbackAdapt.getCallbackNotify()).onCallback(3008,
                "{\"notify\":3008,\"param\":{\"handle\":5,\"confSpeakers\":{\"speakerNum\":2,\"speakers\":["
                        + "{\"baseInfo\":{\"number\":\"\",\"displayName\":\"room\",\"userId\":1},\"speakingVolume\":90},"
                        + "{\"baseInfo\":{\"number\":\"1002\",\"displayName\":\"bob\",\"userId\":2},\"speakingVolume\":40}]}}}");

        assertEquals("1002", ConferenceManager.getInstance().getSpeakerMember().getNumber());
        assertEquals("bob", ConferenceManager.getInstance().getSpeakerMember().getDisplayName());
    }
}
