/*
 * Drives the meeting screen end to end under Robolectric. A class-level step builds the native
 * library that the terminal SDK loads, and places it in a temporary directory. Before each test, a
 * local meeting portal is started, and both the SDK's library path and the app's environment
 * config are pointed at it. Each test then opens SponsorMeetingActivity with the join extras. Work
 * finishes asynchronously, so the tests poll with real sleeps between main-looper idles. Icons are
 * identified by the drawable resource ID read through Robolectric shadows. Each test ends by
 * pressing leave and stopping the portal.
 */
package com.bratetia.module.belrinor.meeting.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bratetia.yst.R;
import com.huawei.ecterminalsdk.base.TsdkLableSsrcData;
import com.huawei.ecterminalsdk.models.AtomCallbackAdapt;
import com.huawei.ecterminalsdk.models.common.util.LocSystem;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import app.belrinor.BelriNorMeetingManager;
import com.bratetia.library.router.impl.service.DGServiceManager;
import com.bratetia.module.base.service.IDGConfigService;
import com.bratetia.module.model.config.AppEnvironmentConfigBean;
import app.belrinor.conference.ConferenceManager;
import app.cloudlink.notify.CloudLinkServiceNotify;
import belrinor.databinding.MainPagerBinding;
import conf.session.ConfSession;
import com.bratetia.module.belrinor.bean.Member;
import server.meeting.MeetingServer;

/**
 * The meeting screen opens with its intent extras, asks the meeting portal (server.meeting.MeetingServer,
 * at the app's environment address) for the join token, joins through the terminal SDK stand-in,
 * shows the meeting's subject, ID, running time and attendees; the microphone, camera and speaker
 * buttons change the SDK's state and their icons follow its notifications; it closes on leave.
 */
// joinsShowsTheMeetingAndLeaves reads the member list as the pages appear, so it runs first.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SponsorMeetingActivityTest {
    /**
     * Directory holding the built native library. It is static because it is built once for the
     * class and reused by every test's startSdk.
     */
    private static File libs;
    /**
     * Created fresh in startSdk for each test. Each test stops it at its own end; the second test
     * does so in a finally block.
     */
    private MeetingServer portal;

    @BeforeClass
    public static void buildNativeStandIn() throws Exception {
        libs = Files.createTempDirectory("tsdk").toFile();
        // The build script gets the directory as its only argument. inheritIO sends the script's
        // output to the test log. waitFor blocks until the script exits, and a non-zero exit code
        // fails the class before any test runs.
        Process build = new ProcessBuilder("bash", "stubs/native/build-tsdk.sh", libs.getPath()).inheritIO().start();
        assertEquals(0, build.waitFor());
    }

    @Before
    public void startSdk() throws Exception {
        portal = new MeetingServer();
        String portalUrl = portal.start();
        Application app = RuntimeEnvironment.getApplication();
        // The separator is appended so the value works as a directory prefix, for example
        // "/tmp/tsdk123/" rather than "/tmp/tsdk123".
        LocSystem.UrlPath = libs.getPath() + File.separator;
        BelriNorMeetingManager.INSTANCE.setContext(app);
        BelriNorMeetingManager.INSTANCE.initSdk();
        // Hands the SDK's callback notifications to CloudLinkServiceNotify. The microphone, camera
        // and route checks below wait on state that those callbacks bring about.
        AtomCallbackAdapt.getCallbackNotify().setTsdkNotify(CloudLinkServiceNotify.INSTANCE);
        // The portal URL fills both URL slots of the environment bean, so whichever slot the join
        // reads points at the local portal.
        AppEnvironmentConfigBean env = new AppEnvironmentConfigBean("test", "k", "s", portalUrl, "test", portalUrl);
        // The config service is a dynamic proxy. getAppEnvironmentConfig returns env, and every
        // other method returns null.
        DGServiceManager.register(IDGConfigService.class, () -> (IDGConfigService) Proxy.newProxyInstance(
                IDGConfigService.class.getClassLoader(), new Class<?>[]{IDGConfigService.class},
                (proxy, method, args) -> method.getName().equals("getAppEnvironmentConfig") ? env : null));
        // Camera and microphone are granted up front, so the screen's permission checks find them
        // already held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @Test
    public void joinsShowsTheMeetingAndLeaves() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SponsorMeetingActivity.class)
                .putExtra("meetingId", "9001").putExtra("password", "123456").putExtra("hwConfId", "9001")
                .putExtra("userName", "guest");
        // setup drives the activity through create, start and resume to visible before returning.
        SponsorMeetingActivity activity = Robolectric.buildActivity(SponsorMeetingActivity.class, intent).setup().get();
        MainPagerBinding binding = activity.mBinding;

        // Polls up to 50 times, each a 100 ms real sleep plus a main-looper idle, so about 5 s at
        // most. Idling alone would not wait for work that completes off the looper.
        for (int i = 0; i < 50 && binding.viewPager.getAdapter() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(binding.viewPager.getAdapter());
        assertTrue(binding.viewPager.getAdapter().getCount() > 0);
        assertNull(portal.randomOf("9001"));
        boolean guest = false;
        // Uses |= so every member is checked. The result is true only if some display name equals
        // "guest", the userName extra.
        for (Member member : ConferenceManager.getInstance().getMemberList()) {
            guest |= "guest".equals(member.getDisplayName());
        }
        assertTrue(guest);
        // idleFor advances the looper clock by one second, which runs posts delayed up to that
        // long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("项目周例会", binding.imageConstraintBinding.textTitle.getText().toString());
        assertEquals("ID: 9001", binding.imageConstraintBinding.textMeetingId.getText().toString());
        String time = binding.imageConstraintBinding.textTime.getText().toString();
        // The timer reads hours, minutes and seconds, so just after joining it starts with
        // "00:00:0". The message argument shows the actual text if the check fails.
        assertTrue(time, time.startsWith("00:00:0"));
        // Sleeping 1.1 s of real time and also advancing the looper a second makes the timer move
        // whichever clock it follows, so its text must change.
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotEquals(time, binding.imageConstraintBinding.textTime.getText().toString());

        TextView mic = binding.textListBinding.textMic;
        // top returns the icon drawn above the text; the microphone starts out showing the muted
        // icon.
        assertEquals(R.drawable.belrinor_ic_mic_off, top(mic));
        mic.performClick();
        // Each click is followed by an await on both the icon and the self member's mute flag.
        // This forces the button and ConferenceManager's state to agree before the next click.
        await(() -> top(mic) == R.drawable.belrinor_ic_mic_on && !ConferenceManager.getInstance().getSelfMember().isMute());
        mic.performClick();
        await(() -> top(mic) == R.drawable.belrinor_ic_mic_off && ConferenceManager.getInstance().getSelfMember().isMute());

        TextView camera = binding.textListBinding.textCamera;
        // The camera's starting icon is not fixed here. A click must change it, and a second click
        // must bring the same icon back.
        int cameraBefore = top(camera);
        camera.performClick();
        await(() -> top(camera) != cameraBefore);
        camera.performClick();
        await(() -> top(camera) == cameraBefore);

        // route reads imageFirst's drawable. The route starts on speaker, and each click switches
        // between earpiece and speaker.
        assertEquals(R.drawable.belrinor_ic_route_speaker, route(binding));
        binding.imageFirst.performClick();
        await(() -> route(binding) == R.drawable.belrinor_ic_route_earpiece);
        binding.imageFirst.performClick();
        await(() -> route(binding) == R.drawable.belrinor_ic_route_speaker);

        // One idle after leave is enough for the activity to be finishing. The portal is only
        // stopped here, after every assertion above has passed.
        binding.textListBinding.textLeave.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        portal.stop();
    }

    @Test
    public void joinsWithOneSsrcLabel() throws Exception {
        // An empty TsdkLableSsrcData is put in ConfSession's SSRC list before the screen opens, so
        // the join sees exactly one label.
        ArrayList<TsdkLableSsrcData> labels = new ArrayList<>();
        labels.add(new TsdkLableSsrcData());
        ConfSession.getInstance().setSsrcList(labels);
        // The finally clears the list and stops the portal even when an assertion fails, because
        // the ConfSession instance outlives this test.
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SponsorMeetingActivity.class)
                    .putExtra("meetingId", "9001").putExtra("password", "123456").putExtra("hwConfId", "9001")
                    .putExtra("userName", "guest");
            ActivityController<SponsorMeetingActivity> screen = Robolectric.buildActivity(SponsorMeetingActivity.class, intent).setup();
            SponsorMeetingActivity activity = screen.get();
            // Here only the pager adapter needs to appear; the test then leaves.
            await(() -> activity.mBinding.viewPager.getAdapter() != null);
            activity.mBinding.textListBinding.textLeave.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.isFinishing());
            // Runs the rest of the lifecycle so the activity's teardown also happens while the
            // one-label list is still set.
            screen.pause().stop().destroy();
        } finally {
            ConfSession.getInstance().setSsrcList(null);
            portal.stop();
        }
    }

    /** Runs the main looper until the SDK's notifications have brought the condition about. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Uses the same budget as the join wait: up to 50 rounds of 100 ms, about 5 s. The final
        // assertTrue fails the test if the condition never held.
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
        // After success, another 200 ms and an idle let trailing notifications for the same change
        // settle before the caller's next click.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int route(MainPagerBinding binding) {
        // getCreatedFromResId gives the resource the drawable was inflated from, so icons compare
        // as R.drawable IDs.
        return shadowOf(binding.imageFirst.getDrawable()).getCreatedFromResId();
    }

    private static int top(TextView button) {
        // getCompoundDrawables returns left, top, right and bottom, so index 1 is the icon above
        // the text.
        return shadowOf(button.getCompoundDrawables()[1]).getCreatedFromResId();
    }
}
