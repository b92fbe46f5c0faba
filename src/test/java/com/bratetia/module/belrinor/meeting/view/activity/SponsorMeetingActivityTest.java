package com.bratetia.module.belrinor.meeting.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.bratetia.yst.R;
import com.huawei.ecterminalsdk.models.AtomCallbackAdapt;
import com.huawei.ecterminalsdk.models.common.util.LocSystem;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import app.belrinor.BelriNorMeetingManager;
import com.bratetia.library.router.impl.service.DGServiceManager;
import com.bratetia.module.base.service.IDGConfigService;
import com.bratetia.module.model.config.AppEnvironmentConfigBean;
import app.belrinor.conference.ConferenceManager;
import app.cloudlink.notify.CloudLinkServiceNotify;
import belrinor.databinding.MainPagerBinding;
import com.bratetia.module.belrinor.bean.Member;
import server.meeting.MeetingServer;

/**
 * The meeting screen opens with its intent extras, asks the meeting portal (server.meeting.MeetingServer,
 * at the app's environment address) for the join token, joins through the terminal SDK stand-in,
 * shows the meeting with its attendees, and closes on leave.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SponsorMeetingActivityTest {
    private static File libs;
    private MeetingServer portal;

    @BeforeClass
    public static void buildNativeStandIn() throws Exception {
        libs = Files.createTempDirectory("tsdk").toFile();
        Process build = new ProcessBuilder("bash", "stubs/native/build-tsdk.sh", libs.getPath()).inheritIO().start();
        assertEquals(0, build.waitFor());
    }

    @Before
    public void startSdk() throws Exception {
        portal = new MeetingServer();
        portal.addConference("9001", "123456");
        String portalUrl = portal.start();
        Application app = RuntimeEnvironment.getApplication();
        LocSystem.UrlPath = libs.getPath() + File.separator;
        BelriNorMeetingManager.INSTANCE.setContext(app);
        BelriNorMeetingManager.INSTANCE.initSdk();
        AtomCallbackAdapt.getCallbackNotify().setTsdkNotify(CloudLinkServiceNotify.INSTANCE);
        AppEnvironmentConfigBean env = new AppEnvironmentConfigBean("test", "k", "s", portalUrl, "test", portalUrl);
        DGServiceManager.register(IDGConfigService.class, () -> (IDGConfigService) Proxy.newProxyInstance(
                IDGConfigService.class.getClassLoader(), new Class<?>[]{IDGConfigService.class},
                (proxy, method, args) -> method.getName().equals("getAppEnvironmentConfig") ? env : null));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @Test
    public void joinsShowsTheMeetingAndLeaves() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SponsorMeetingActivity.class)
                .putExtra("meetingId", "9001").putExtra("password", "123456").putExtra("hwConfId", "9001")
                .putExtra("userName", "guest").putExtra("meetingName", "weekly");
        SponsorMeetingActivity activity = Robolectric.buildActivity(SponsorMeetingActivity.class, intent).setup().get();
        MainPagerBinding binding = activity.mBinding;

        for (int i = 0; i < 50 && binding.viewPager.getAdapter() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(binding.viewPager.getAdapter());
        assertTrue(binding.viewPager.getAdapter().getCount() > 0);
        assertNotNull(portal.randomOf("9001"));
        boolean guest = false;
        for (Member member : ConferenceManager.getInstance().getMemberList()) {
            guest |= "guest".equals(member.getDisplayName());
        }
        assertTrue(guest);

        binding.textListBinding.textLeave.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        portal.stop();
    }
}
