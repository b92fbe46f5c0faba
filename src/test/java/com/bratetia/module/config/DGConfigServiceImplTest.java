/*
 * Checks DGConfigServiceImpl's global config. With nothing stored under app_global_config it falls
 * back to a bundled asset, a stored config drives isInterceptUrl, and refresh fetches from the
 * server of the stored environment and keeps the answer. All three tests share KvStore, so each
 * one first sets or removes the key it depends on.
 */
package com.bratetia.module.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.bratetia.library.router.impl.service.DGServiceManager;
import com.bratetia.module.base.constant.StorageKey;
import com.bratetia.module.base.service.IDGConfigService;
import com.bratetia.module.model.config.AppEnvironmentConfigBean;

import com.bratetia.module.model.config.AppGlobalConfigBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import data.convert.CompositeConverterFactory;
import data.storage.KvStore;
import server.app.AppServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DGConfigServiceImplTest {

    @Test
    public void globalConfigComesFromTheBundledAssetWhenNothingIsStored() {
        // Removing the key forces the bundled asset, whose values are pinned here: a countdown of
        // 3, three basic home tabs and no face config.
        KvStore.INSTANCE.store().remove("app_global_config");
        AppGlobalConfigBean config = new DGConfigServiceImpl().getAppGlobalConfig();
        assertEquals(3, config.getLandingPage().getCountdown());
        assertEquals(3, new DGConfigServiceImpl().getHomePageConfig().getBasicTabs().size());
        assertNull(config.getFaceConfig());
    }

    @Test
    public void storedInterceptListDecidesWhichUrlsAreIntercepted() throws Exception {
        // The stored config is built with the app's own converter, so it has the same shape as a
        // parsed server answer; only the intercept lists are set.
        AppGlobalConfigBean stored = CompositeConverterFactory.getDefault()
                .createBodyConverter(AppGlobalConfigBean.class)
                .convert("{\"interceptList\":{\"whitelist\":[\"https://portal.example/*\"],"
                        + "\"blacklist\":[\"https://portal.example/bad/*\"]}}");
        // Stored under the same key the service reads, before the service is created.
        KvStore.INSTANCE.store().putParcelable("app_global_config", stored);
        DGConfigServiceImpl service = new DGConfigServiceImpl();

        // blacklist is checked first, even for a whitelisted host
        assertTrue(service.isInterceptUrl("https://portal.example/bad/page"));
        // portal.example/ok matches the whitelist pattern and misses the blacklist, so it is not
        // intercepted.
        assertFalse(service.isInterceptUrl("https://portal.example/ok"));
        // outside a non-empty whitelist
        assertTrue(service.isInterceptUrl("https://other.example/"));
        // local files and null are never intercepted
        assertFalse(service.isInterceptUrl("file:///android_asset/x.html"));
        assertFalse(service.isInterceptUrl(null));
    }

    @Test
    public void refreshKeepsTheConfigServerAnswerOfTheEnvironmentSetting() throws Exception {
        // start returns the local server's base url, which is used for both urls of the
        // environment below.
        AppServer server = new AppServer();
        String url = server.start();
        try {
            KvStore.INSTANCE.store().remove("app_global_config");
            // The current environment points the service's requests at the local server. The
            // config key is removed first, so its later presence shows that refresh stored
            // something.
            KvStore.INSTANCE.store().putParcelable(StorageKey.APP_CURRENT_ENVIRONMENT,
                    new AppEnvironmentConfigBean("test", "k", "s", url, "test", url));
            DGConfigServiceImpl service = new DGConfigServiceImpl();
            // Registered so that anything reaching the config service through the service manager
            // during refresh finds this same instance.
            DGServiceManager.register(IDGConfigService.class, () -> service);

            // refresh completes later, so the loop polls for up to five seconds, idling the main
            // looper every 20 ms so posted callbacks can store the result.
            service.refresh();
            long end = System.currentTimeMillis() + 5000;
            while (!KvStore.INSTANCE.store().contains("app_global_config") && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }

            // the server's config (with its face config, which the bundled one lacks) replaces the
            // bundled one and is kept
            assertEquals("cloudwalk", service.getAppGlobalConfig().getFaceConfig().getVerifyFaceType());
            // A new instance reads the same value, so the answer was written to KvStore and not
            // only held in memory.
            assertEquals("cloudwalk", new DGConfigServiceImpl().getAppGlobalConfig().getFaceConfig().getVerifyFaceType());
        } finally {
            server.stop();
        }
    }
}
