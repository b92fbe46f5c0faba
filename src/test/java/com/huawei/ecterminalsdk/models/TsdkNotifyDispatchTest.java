/*
 * Drives the conference SDK end to end. Class setup builds the native library into a temp
 * directory with a script, points LocSystem.UrlPath at it, and initializes TsdkManager with a
 * proxy TsdkNotify that queues each callback's name and arguments. Tests either issue commands,
 * such as an anonymous join against a local MeetingServer or a raw JNI command, or feed JSON
 * notifications straight into TsdkNotifyManager. They then read the queue in order with next.
 * EVENTS is static and shared, so each test has to consume the events it causes in order, or the
 * next test meets a leftover.
 */
package com.huawei.ecterminalsdk.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.huawei.ecterminalsdk.base.TsdkAppInfoParam;
import com.huawei.ecterminalsdk.base.TsdkConfAnonymousJoinParam;
import com.huawei.ecterminalsdk.base.TsdkNotifyManager;
import com.huawei.ecterminalsdk.base.TsdkOnEvtConfBaseInfoInd;
import com.huawei.ecterminalsdk.models.common.util.LocSystem;
import com.huawei.ecterminalsdk.models.call.TsdkCall;
import com.huawei.ecterminalsdk.models.conference.TsdkConference;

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
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import server.meeting.MeetingServer;

/**
 * Commands go through TsdkInterfaceService to the native stand-in; its notifications come back
 * through TsdkNotifyManager and AtomCallbackAdapt to the TsdkNotify given to TsdkManager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TsdkNotifyDispatchTest {
    /**
     * Each entry is a pair of the method name and its argument array, filled from whichever thread
     * delivers the notification.
     */
    private static final BlockingQueue<Object[]> EVENTS = new LinkedBlockingQueue<>();

    @BeforeClass
    public static void initSdk() throws Exception {
        // The native stand-in (stubs/native) is built for this run and loaded by absolute path.
        File libs = Files.createTempDirectory("tsdk").toFile();
        Process build = new ProcessBuilder("bash", "stubs/native/build-tsdk.sh", libs.getPath()).inheritIO().start();
        // A non-zero exit from the build script fails the setup before any library is loaded.
        assertEquals(0, build.waitFor());
        LocSystem.UrlPath = libs.getPath() + File.separator;
        TsdkNotify notify = (TsdkNotify) Proxy.newProxyInstance(TsdkNotify.class.getClassLoader(),
                new Class<?>[]{TsdkNotify.class}, (proxy, method, args) -> {
                    // Only TsdkNotify's own methods are queued, so calls the proxy receives for
                    // Object methods such as toString are never queued.
                    if (method.getDeclaringClass() == TsdkNotify.class) {
                        EVENTS.add(new Object[]{method.getName(), args});
                    }
                    return null;
                });
        TsdkAppInfoParam appInfo = new TsdkAppInfoParam();
        appInfo.setSupportAudioAndVideoCall(1);
        appInfo.setSupportAudioAndVideoConf(1);
        TsdkManager sdk = TsdkManager.getInstance(RuntimeEnvironment.getApplication(), "/tmp", notify);
        assertEquals(0, sdk.init(appInfo));
        // TsdkManager is one per process; another test may have made it with its own listener.
        AtomCallbackAdapt.getCallbackNotify().setTsdkNotify(notify);
    }

    private static Object[] next(String name) throws InterruptedException {
        // Waits up to five seconds; a null result fails with "no " plus the expected name.
        Object[] event = EVENTS.poll(5, TimeUnit.SECONDS);
        assertNotNull("no " + name, event);
        assertEquals(name, event[0]);
        // Returns the callback's argument array, in which index 0 is the first parameter.
        return (Object[]) event[1];
    }

    @Test
    public void anonymousJoinThenLeave() throws Exception {
        MeetingServer portal = new MeetingServer();
        String url = portal.start() + "conf-portal/online/conferences/9001";
        TsdkConfAnonymousJoinParam join = new TsdkConfAnonymousJoinParam();
        join.setConfId("9001");
        join.setDisplayName("guest");
        join.setServerAddr(url);
        // The random value is fetched from the portal's simpleParam endpoint before the join and
        // copied into the join parameter.
        try (InputStream in = new URL(url + "/simpleParam?uuid=9001123456").openStream()) {
            join.setRandom(JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject().get("random").getAsString());
        }
        assertEquals(0, TsdkManager.getInstance().getConferenceManager().joinConferenceByAnonymous(join));

        // The expected order is call connected, then join result, then base info, then status
        // update; next fails on any other order.
        TsdkCall call = (TsdkCall) next("onEvtCallConnected")[0];
        Object[] joined = next("onEvtJoinConfResult");
        TsdkConference conference = (TsdkConference) joined[0];
        assertEquals(0, ((TsdkCommonResult) joined[1]).getResult());
        assertSame(conference, TsdkManager.getInstance().getConferenceManager()
                .getConferenceByConfHandle(conference.getHandle()));
        // The conference reports the very TsdkCall object that came with onEvtCallConnected, so
        // one object stands for the call throughout.
        assertSame(conference.getCall(), call);
        TsdkOnEvtConfBaseInfoInd baseInfo = (TsdkOnEvtConfBaseInfoInd) next("onEvtConfBaseInfoInd")[0];
        assertEquals("项目周例会", baseInfo.param.confBaseInfo.getSubject());
        assertEquals("9001", baseInfo.param.confBaseInfo.getAccessNumber());
        assertSame(conference, next("onEvtInfoAndStatusUpdate")[0]);
        assertEquals("guest", conference.getSelf().getBaseInfo().getDisplayName());
        assertEquals(3, conference.getAttendeeList().size());

        assertEquals(0, conference.leaveConference());
        // Leaving ends and then destroys the same call object.
        assertSame(call, next("onEvtCallEnded")[0]);
        assertSame(call, next("onEvtCallDestroy")[0]);
        portal.stop();
    }

    @Test
    public void failedJoinDropsTheConference() throws Exception {
        // A conference is registered under handle 77 so that the notification's handle can be
        // matched to it.
        TsdkConference known = new TsdkConference();
        known.setHandle(77);
        TsdkManager.getInstance().getConferenceManager().putConferenceMap(known);
        // the id's upper bits are masked away: 0x10BBC & 0xFFFF is 3004
        new TsdkNotifyManager(AtomCallbackAdapt.getCallbackNotify()).onCallback(0x10000 | 3004,
                "{\"notify\":3004,\"param\":{\"handle\":77,\"result\":67109106,\"reasonDescription\":\"bad pwd\"}}");

        // The failure still reports the known conference with the native result passed through
        // unchanged, and the manager no longer finds handle 77 afterwards.
        Object[] failed = next("onEvtJoinConfResult");
        assertSame(known, failed[0]);
        assertEquals(67109106, ((TsdkCommonResult) failed[1]).getResult());
        assertNull(TsdkManager.getInstance().getConferenceManager().getConferenceByConfHandle(77));
    }

    @Test
    public void failedTimeZoneQueryWithoutListIsPassedOn() throws Exception {
        // Here the id is passed without the upper bits.
        new TsdkNotifyManager(AtomCallbackAdapt.getCallbackNotify()).onCallback(3049,
                "{\"notify\":3049,\"param\":{\"result\":1,\"reasonDescription\":\"no zones\"}}");

        Object[] failed = next("onEvtTimeZoneListResult");
        assertEquals(1, ((TsdkCommonResult) failed[0]).getResult());
        // The param has no zone list, so the callback's second argument is null.
        assertNull(failed[1]);
    }

    @Test
    public void commandThatFailsNativelyAnswersMinusTwo() {
        // confJoinParam is given as a plain number; the reply is a JSON string, parsed below to
        // read its result.
        String reply = AdaptJsonInterface.getIns().getIfService().callJniCMD(
                "{\"description\":\"tsdk_join_conference_by_anonymous\",\"param\":{\"confJoinParam\":5}}");
        assertEquals(-2, new com.google.gson.Gson().fromJson(reply, com.huawei.ecterminalsdk.TsdkCommonResponse.class).getResult());
    }
}
