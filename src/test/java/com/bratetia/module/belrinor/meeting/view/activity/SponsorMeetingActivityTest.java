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
import com.huawei.ecterminalsdk.base.TsdkConfAnonymousJoinParam;
import com.huawei.ecterminalsdk.models.TsdkManager;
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
import app.cloudlink.notify.CloudLinkServiceNotify;
import belrinor.databinding.MainPagerBinding;

/**
 * The meeting screen opens with its intent extras, shows the meeting once the terminal SDK
 * stand-in reports the join, and closes on leave.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SponsorMeetingActivityTest {
    private static File libs;

    @BeforeClass
    public static void buildNativeStandIn() throws Exception {
        libs = Files.createTempDirectory("tsdk").toFile();
        Process build = new ProcessBuilder("bash", "stubs/native/build-tsdk.sh", libs.getPath()).inheritIO().start();
        assertEquals(0, build.waitFor());
    }

    @Before
    public void startSdk() {
        Application app = RuntimeEnvironment.getApplication();
        LocSystem.UrlPath = libs.getPath() + File.separator;
        BelriNorMeetingManager.INSTANCE.setContext(app);
        BelriNorMeetingManager.INSTANCE.initSdk();
        AtomCallbackAdapt.getCallbackNotify().setTsdkNotify(CloudLinkServiceNotify.INSTANCE);
        AppEnvironmentConfigBean env = new AppEnvironmentConfigBean("test", "k", "s", "http://127.0.0.1:9/", "test", "http://127.0.0.1:9/");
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

        TsdkConfAnonymousJoinParam join = new TsdkConfAnonymousJoinParam();
        join.setConfId("9001");
        join.setDisplayName("guest");
        assertEquals(0, TsdkManager.getInstance().getConferenceManager().joinConferenceByAnonymous(join));
        for (int i = 0; i < 50 && binding.viewPager.getAdapter() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(binding.viewPager.getAdapter());
        assertTrue(binding.viewPager.getAdapter().getCount() > 0);

        binding.textListBinding.textLeave.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
