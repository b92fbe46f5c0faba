/*
 * Sets up the bridge container and starts HomeActivity with no config. It then posts a three-tab
 * config parsed from JSON on the "key_home_page_config" channel and runs the main looper so the
 * activity builds from it. The tab bar, pager adapter and view pager are read straight through
 * their fields. Tab views are then clicked to compare a "hold" tab with a "push" tab.
 */
package com.bratetia.yst.main.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.bratetia.library.uikit.tabbar.DGTabBarItemMenuView;
import com.bratetia.yst.model.config.HomePageTabConfigEntity;
import com.bratetia.yst.webcontainer.ui.DGWebActivity;
import com.google.gson.Gson;
import com.tencent.smtt.bridge.core.Bridge;
import com.tencent.smtt.bridge.core.BridgeConfig;
import com.telvirix.sdk.converter.gson.GsonConverterFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.common.utils.AppInfo;
import app.res.UserAgent;
import base.core.library.event.AppEventBus;

/**
 * The second copy's home: HomeActivity builds its tab bar and pages from the home page config it
 * gets on "key_home_page_config"; a tab switches the page, a "push" tab opens its page on its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeActivityTest {

    /**
     * Three tabs: "home" with no action, "work" with "hold" and "news" with "push". tabBarStyle
     * sets the colours, and the titles are compared as text later.
     */
    private static final String CONFIG = "{\"basicTabs\":["
            + "{\"pageId\":\"home\",\"url\":\"https://h5.example.test/home.html\",\"title\":\"首页\"},"
            + "{\"pageId\":\"work\",\"url\":\"https://h5.example.test/work.html\",\"title\":\"工作台\",\"action\":\"hold\"},"
            + "{\"pageId\":\"news\",\"url\":\"https://h5.example.test/news.html\",\"title\":\"资讯\",\"action\":\"push\"}],"
            + "\"tabBarStyle\":{\"backgroundColor\":\"#FFFFFF\",\"titleColor\":\"#888888\",\"titleSelectedColor\":\"#1677FF\"}}";

    @Test
    public void showsTheTabBarOfTheConfigAndSwitchesTabs() {
        Application app = RuntimeEnvironment.getApplication();
        AppInfo.init(app);
        // Built before HomeActivity starts, with the same asset paths and object names as the X5
        // page test.
        Bridge.createBridgeContainer(app, new BridgeConfig.Builder(app, UserAgent.INSTANCE.getUserAgent())
                .addConverterFactory(GsonConverterFactory.create())
                .ignoreCheckProviderFunction(UserAgent.INSTANCE.getUserAgent())
                .setBridgeApiAssetsPath("bratetia/bridge/dg_bridge_api.js")
                .setBridgeArchitectAssetsPath("bratetia/bridge/dg_bridge.js")
                .setBridgeRuntimeAssetsPath("bratetia/bridge/dg_bridge_runtime.js")
                .setBridgeRuntimeObject("dgRuntime")
                .setBridgeArchitectObject("dgBridge")
                .setBridgeSyncFunctionPrefix("dgBridgeCall")
                .build());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        // Gson fills the entity from the JSON keys, so a key that does not match a field name is
        // silently dropped.
        AppEventBus.get().typedChannel("key_home_page_config", HomePageTabConfigEntity.class)
                .post(new Gson().fromJson(CONFIG, HomePageTabConfigEntity.class));
        // Delivers the posted config and lets the activity build its tab bar and pages from it.
        shadowOf(Looper.getMainLooper()).idle();

        DGTabBarItemMenuView menu = home.tabBar.getTabBarMenuView();
        assertEquals(View.VISIBLE, home.tabBar.getVisibility());
        assertEquals(3, menu.getItemCount());
        // Index 1 is the "work" tab, so its title view must show the title given for "work" in the
        // config.
        assertEquals("工作台", menu.getItemView(1).titleView.getText().toString());
        assertEquals(3, home.pagerAdapter.getCount());
        // The adapter holds a page for every tab, the "push" tab included, so the count is 3.
        assertEquals("work", home.pagerAdapter.getItem(1).getTabTag());

        // a "hold" tab switches the home page
        menu.getItemView(1).performClick();
        // Runs the page switch the click posts before position and tag are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, home.viewPager.getCurrentItem());
        assertEquals(1, menu.getSelectedPosition());
        assertEquals("work", home.getCurrentPageTag());

        // any other action opens the tab's page on its own and keeps the current tab
        menu.getItemView(2).performClick();
        // The "news" tab's click starts DGWebActivity with that tab's url under "key_open_url".
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(DGWebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://h5.example.test/news.html", opened.getStringExtra("key_open_url"));
        // The pager stays on index 1, the "work" page selected before the click.
        assertEquals(1, home.viewPager.getCurrentItem());
    }
}
