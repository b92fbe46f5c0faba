/*
 * Runs AppConfigWorker.doWork synchronously against a local AppServer set as the current
 * environment, with the config service registered as the app start does. An observer on the typed
 * "key_home_page_config" channel collects what is posted. The test checks the loadConfig request,
 * a single posted tab config with three basic tabs, and that the same config was stored under
 * "app_home_page_config".
 */
package com.bratetia.yst.common.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.bratetia.library.base.FrameworkFacade;
import com.bratetia.library.router.impl.service.DGServiceManager;
import com.bratetia.module.base.constant.StorageKey;
import com.bratetia.module.base.service.IDGConfigService;
import com.bratetia.module.config.DGConfigServiceImpl;
import com.bratetia.module.model.config.AppEnvironmentConfigBean;
import com.bratetia.yst.model.config.HomePageTabConfigEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import base.core.library.event.AppEventBus;
import data.storage.KvStore;
import server.app.AppServer;

/** The config worker fetches the app config and hands the home's tab bar to the second copy's home. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppConfigWorkerTest {

    /**
     * A new server per test instance, stopped in tearDown whatever the outcome.
     */
    private final AppServer server = new AppServer();

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theServersTabBarIsKeptAndPostedToTheHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FrameworkFacade.getInstance().init(app);
        String url = server.start();
        // The server URL fills both address positions of the environment bean, so the config
        // request reaches it.
        KvStore.INSTANCE.store().putParcelable(StorageKey.APP_CURRENT_ENVIRONMENT,
                new AppEnvironmentConfigBean("test", "k", "s", url, "test", url));
        DGServiceManager.register(IDGConfigService.class, DGConfigServiceImpl::new);
        List<HomePageTabConfigEntity> posted = new ArrayList<>();
        // observeForever needs no lifecycle owner, and posted::add keeps every delivered value in
        // arrival order.
        AppEventBus.get().typedChannel("key_home_page_config", HomePageTabConfigEntity.class).observeForever(posted::add);

        // Built by hand: a random id, empty input data, no tags, default runtime extras and run
        // attempt 0. Runnable::run is the executor, so queued work runs on the calling thread. The
        // remaining factories and managers are left null.
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null);
        // doWork is called directly on the test thread, not through WorkManager.
        assertTrue(new AppConfigWorker(app, params).doWork() instanceof ListenableWorker.Result.Success);

        // A 5000 ms wall-clock deadline. Each pass runs the main looper, where the channel
        // delivers, then sleeps 20 ms.
        long end = System.currentTimeMillis() + 5000;
        while (posted.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(server.calls().contains("/yqt_back/scg/yst-mpaas/mpaas/loadConfig"));
        // Exactly one posting; a second delivery would fail here.
        assertEquals(1, posted.size());
        assertEquals(3, posted.get(0).getBasicTabs().size());
        // Compared with the entity's equals. A missing key returns the null default and fails
        // against the posted value.
        assertEquals(posted.get(0), KvStore.getInstance().keyValueStore()
                .getParcelable("app_home_page_config", HomePageTabConfigEntity.class, null));
    }
}
