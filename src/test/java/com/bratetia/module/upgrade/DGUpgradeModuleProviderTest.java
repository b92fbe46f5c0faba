/*
 * Drives the upgrade module from start to prompt under Robolectric, with a local AppServer whose
 * URL is stored as the current environment so the config service and the version check send their
 * requests to it. The framework, the config service and DGModuleManager are set up in the same
 * order as the app start, then the home is opened and its first resume is shown to make no version
 * call. The view model's last check time is then aged by reflection so the next resume gets past
 * the one-minute guard. The server's recorded paths and the dialog fragment's tag are the two
 * signals checked.
 */
package com.bratetia.module.upgrade;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.bratetia.library.base.FrameworkFacade;
import com.bratetia.library.router.impl.service.DGServiceManager;
import com.bratetia.module.base.constant.StorageKey;
import com.bratetia.module.base.service.IDGConfigService;
import com.bratetia.module.bridge.view.BridgeHomePageActivity;
import com.bratetia.module.config.DGConfigServiceImpl;
import com.bratetia.module.model.config.AppEnvironmentConfigBean;
import com.bratetia.library.router.impl.DGRouter;
import com.bratetia.library.router.impl.application.BridgeModuleAppGenerated;
import com.bratetia.library.router.impl.application.DGModuleManager;
import com.bratetia.library.router.impl.application.UpgradeModuleAppGenerated;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import app.upgrade.ui.AppUpgradeViewModel;
import data.storage.KvStore;
import server.app.AppServer;

/**
 * The upgrade module checks the version when the home resumes; a resume within a minute of the
 * last check (the launcher's, at the start) is skipped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DGUpgradeModuleProviderTest {

    /**
     * Path of the version check on the server; its presence in server.calls() is the only sign the
     * test uses that a check ran.
     */
    private static final String LOAD_VERSION = "/yqt_back/scg/yst-mpaas/mpaas/loadVersion";
    /**
     * A new server per test instance; it is started inside the test, and start() returns the URL
     * that goes into the environment bean.
     */
    private final AppServer server = new AppServer();

    @After
    public void tearDown() {
        // JUnit runs @After even when an assertion fails, so the server is stopped on every
        // outcome.
        server.stop();
    }

    /**
     * Looks up a field declared on the given class itself, not on its superclasses, and opens it
     * to reflection. If the field is renamed, NoSuchFieldException is thrown and the test fails
     * there.
     */
    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @Test
    public void theHomeAsksForTheVersionOnAResumeAMinuteAfterTheStartAndPromptsTheNewerOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Written into the package manager's own PackageInfo for this package, so any later lookup
        // of the app's version name returns 0.9.0.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9.0";
        FrameworkFacade.getInstance().init(app);
        String url = server.start();
        // The server URL goes into two positions of the bean, so requests built from the current
        // environment reach the local server.
        KvStore.INSTANCE.store().putParcelable(StorageKey.APP_CURRENT_ENVIRONMENT,
                new AppEnvironmentConfigBean("test", "k", "s", url, "test", url));
        // Registers a constructor reference rather than a built instance.
        DGServiceManager.register(IDGConfigService.class, DGConfigServiceImpl::new);
        // The start's module loading (ModuleManager), for the bridge and upgrade modules.
        DGRouter.init(app);
        DGModuleManager.getInstance().init(app);
        DGModuleManager.getInstance().register(new BridgeModuleAppGenerated());
        // Kept in a variable because its module app list later yields the DGUpgradeModuleProvider
        // whose view model is read.
        UpgradeModuleAppGenerated upgrade = new UpgradeModuleAppGenerated();
        DGModuleManager.getInstance().register(upgrade);

        Robolectric.buildActivity(FragmentActivity.class).setup();
        ActivityController<BridgeHomePageActivity> home = Robolectric.buildActivity(BridgeHomePageActivity.class).setup();
        // Runs the main-looper work queued during setup. The assert then shows that this first
        // resume, inside the minute, asked for nothing.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(server.calls().contains(LOAD_VERSION));

        // A minute later (System.currentTimeMillis is the host's clock here): the last check's time moves back.
        Object viewModel = field(DGUpgradeModuleProvider.class, "appUpgradeViewModel").get(upgrade.getModuleAppList().get(0));
        Field lastCheckTime = field(AppUpgradeViewModel.class, "lastCheckTime");
        // Moves the check back by one minute plus one second. For example, a check at time t
        // becomes t − 61 000, so a resume at about t is seen as 61 s after it. The cast unboxes
        // the Long, and Field.set boxes it again.
        lastCheckTime.set(viewModel, (Long) lastCheckTime.get(viewModel) - 61_000L);
        // Pausing and then resuming runs the home's resume path a second time, and that resume is
        // the one expected to check.
        home.pause().resume();
        // A deadline 5 s ahead (5 000 000 000 ns), measured with nanoTime, which is unaffected by
        // wall-clock changes.
        long end = System.nanoTime() + 5_000_000_000L;
        // Each pass runs the main looper and sleeps 20 ms, so the background request can finish
        // and post its result. The loop ends as soon as the dialog appears or the deadline passes.
        while (home.get().getSupportFragmentManager().findFragmentByTag("UpdateDialogFragment") == null && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Checked after the loop, so on a timeout these asserts fail rather than the loop.
        assertTrue(server.calls().contains(LOAD_VERSION));
        assertNotNull(home.get().getSupportFragmentManager().findFragmentByTag("UpdateDialogFragment"));
    }
}
