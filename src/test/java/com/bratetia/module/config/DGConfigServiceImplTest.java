package com.bratetia.module.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bratetia.module.model.config.AppGlobalConfigBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import data.convert.CompositeConverterFactory;
import data.storage.KvStore;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DGConfigServiceImplTest {

    @Test
    public void globalConfigComesFromTheBundledAssetWhenNothingIsStored() {
        KvStore.INSTANCE.store().remove("app_global_config");
        AppGlobalConfigBean config = new DGConfigServiceImpl().getAppGlobalConfig();
        assertEquals(3, config.getLandingPage().getCountdown());
        assertEquals(2, new DGConfigServiceImpl().getHomePageConfig().getBasicTabs().size());
    }

    @Test
    public void storedInterceptListDecidesWhichUrlsAreIntercepted() throws Exception {
        AppGlobalConfigBean stored = CompositeConverterFactory.getDefault()
                .createBodyConverter(AppGlobalConfigBean.class)
                .convert("{\"interceptList\":{\"whitelist\":[\"https://portal.example/*\"],"
                        + "\"blacklist\":[\"https://portal.example/bad/*\"]}}");
        KvStore.INSTANCE.store().putParcelable("app_global_config", stored);
        DGConfigServiceImpl service = new DGConfigServiceImpl();

        // blacklist is checked first, even for a whitelisted host
        assertTrue(service.isInterceptUrl("https://portal.example/bad/page"));
        assertFalse(service.isInterceptUrl("https://portal.example/ok"));
        // outside a non-empty whitelist
        assertTrue(service.isInterceptUrl("https://other.example/"));
        // local files and null are never intercepted
        assertFalse(service.isInterceptUrl("file:///android_asset/x.html"));
        assertFalse(service.isInterceptUrl(null));
    }
}
