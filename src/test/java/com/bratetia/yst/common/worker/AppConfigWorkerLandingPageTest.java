/*
 * Runs AppConfigWorker against a local AppServer whose config names a new landing image. A task
 * blocks the shared background thread until the fetched config has been delivered. Afterwards the
 * launcher-ready flag must be false. The server data, the stored environment pointing at the
 * server, the registered config service and a bus observer are all set up before doWork. The
 * server is stopped in finally.
 */
package com.bratetia.yst.common.worker;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.work.Data;
import androidx.work.WorkerParameters;

import com.bratetia.library.base.FrameworkFacade;
import com.bratetia.library.router.impl.service.DGServiceManager;
import com.bratetia.module.base.constant.StorageKey;
import com.bratetia.module.base.service.IDGConfigService;
import com.bratetia.module.config.DGConfigServiceImpl;
import com.bratetia.module.model.config.AppEnvironmentConfigBean;
import com.bratetia.yst.model.config.AppConfigEntity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import app.util.TaskExecutor;
import base.core.library.event.AppEventBus;
import data.storage.KvStore;
import server.app.AppServer;

/**
 * The config worker's landing page: a fetched config with a new landing image starts its download.
 * (A class of its own: the app's Retrofit client keeps the first server's address for the run.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppConfigWorkerLandingPageTest {

    @Test
    public void aChangedLandingPageIsFetchedAlsoWhenTheBackgroundTaskRunsLate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The framework is initialised with the application before any store, service or bus is
        // used.
        FrameworkFacade.getInstance().init(app);
        JsonObject data;
        // Reads the server's data file from the test classpath. The same JsonObject is handed to
        // the server, so the edit below is what the server serves.
        try (InputStreamReader in = new InputStreamReader(getClass().getClassLoader().getResourceAsStream(AppServer.DATA_FILE), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        AppServer server = new AppServer(data);
        // start returns the base url; the image path is appended to it directly.
        String url = server.start();
        String image = url + "splash-2.png";
        try {
            data.getAsJsonObject("config").getAsJsonObject("landingPage").addProperty("image", image);
            // The stored environment points both its url fields at the local server, so the
            // worker's requests reach it.
            KvStore.INSTANCE.store().putParcelable(StorageKey.APP_CURRENT_ENVIRONMENT,
                    new AppEnvironmentConfigBean("test", "k", "s", url, "test", url));
            // Registers a factory for the config service so the worker can look it up.
            DGServiceManager.register(IDGConfigService.class, DGConfigServiceImpl::new);
            // Set true first, so the false read at the end shows the worker cleared it.
            KvStore.INSTANCE.store().putBoolean("app_launcher_page_ok", true);
            List<AppConfigEntity> fetched = new ArrayList<>();
            // observeForever collects every config posted on the channel, with no lifecycle owner
            // needed.
            AppEventBus.get().typedChannel("key_app_config", AppConfigEntity.class).observeForever(fetched::add);
            // the shared background thread is busy until the fetched config has been handled
            CountDownLatch busy = new CountDownLatch(1);
            // Occupies the shared background thread until busy is counted down, so work handed to
            // that thread waits behind it.
            TaskExecutor.execute(() -> {
                try {
                    busy.await();
                } catch (InterruptedException ignored) {
                }
            });

            WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                    new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null);
            // doWork is called directly on this thread rather than scheduled through WorkManager.
            new AppConfigWorker(app, params).doWork();
            // Gives up after 5 seconds. Each pass idles the main looper, so bus deliveries posted
            // to it run, then sleeps 20 ms while the request completes.
            long end = System.currentTimeMillis() + 5000;
            while (fetched.isEmpty() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            Thread.sleep(200);
            busy.countDown();
            // An empty task queued behind whatever the worker handed to the shared thread; get()
            // returns only once the tasks ahead of it on that thread have run.
            TaskExecutor.getInstance().getExecutor().submit(() -> { }).get();

            // the new landing image is being fetched, so the old one no longer counts as ready
            assertFalse(KvStore.INSTANCE.store().getBoolean("app_launcher_page_ok"));
        } finally {
            // In finally, so the server is stopped even when an assertion fails.
            server.stop();
        }
    }
}
