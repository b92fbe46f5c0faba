/*
 * Checks the map page end to end: modules are set up as at app start, the test routes to
 * map/activity_map_tx with a MapNavigateBean, and then builds MapNavigateActivity from the intent
 * the router started. It reads the camera target, zoom and labels through the page's binding, then
 * presses the more button with no map app installed.
 */
package com.bratetia.module.map.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.bratetia.library.base.FrameworkFacade;
import com.bratetia.library.router.impl.DGRouter;
import com.bratetia.library.router.impl.application.DGModuleManager;
import com.bratetia.library.router.impl.application.MapModuleAppGenerated;
import com.bratetia.module.map.bean.MapNavigateBean;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The map page: the route map/activity_map_tx (as OpenLocationFunction forwards it) opens
 * MapNavigateActivity, which centres the map on the passed place at its scale and shows its name
 * and address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MapNavigateActivityTest {

    @Test
    public void routeOpensTheMapOnThePlace() {
        Application app = RuntimeEnvironment.getApplication();
        // The framework and module manager are initialised and the map module is registered by
        // hand, so the router can resolve the map host on a plain Application.
        FrameworkFacade.getInstance().init(app);
        DGModuleManager.getInstance().init(app);
        DGModuleManager.getInstance().register(new MapModuleAppGenerated());
        MapNavigateBean bean = new MapNavigateBean();
        bean.latitude = 23.1291;
        bean.longitude = 113.2644;
        bean.scale = 16;
        bean.name = "Tower";
        bean.address = "1 Main Road";

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // forward only records the started activity under Robolectric, so the test takes that
        // intent and builds the page from it itself.
        DGRouter.with(caller).host("map").path("activity_map_tx").putParcelable("map_navigate_data", bean).forward();
        Intent next = shadowOf(caller).getNextStartedActivity();
        MapNavigateActivity page = Robolectric.buildActivity(MapNavigateActivity.class, next).setup().get();

        TencentMap map = page.mBinding.mapView.getMap();
        // The camera is centred exactly on the bean's coordinates, and the zoom equals its scale
        // of 16.
        assertEquals(23.1291, map.getCameraTarget().latitude, 1e-9);
        assertEquals(113.2644, map.getCameraTarget().longitude, 1e-9);
        assertEquals(16f, map.getZoom(), 0f);
        assertEquals("Tower", page.mBinding.addressView.getText().toString());
        assertEquals("1 Main Road", page.mBinding.titleView.getText().toString());

        // No map app is installed: only a toast, no chooser dialog.
        page.mBinding.moreButton.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The toast carries the map app prompt text, and no dialog was added under the
        // DGDialogFragment tag.
        assertEquals("选择地图应用", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(null, page.getSupportFragmentManager().findFragmentByTag("DGDialogFragment"));
    }
}
