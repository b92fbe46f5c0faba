/*
 * Starts DGMapActivity with a NavMapEntity under "key_location". It then reads the camera of the
 * map inside the fragment tagged "dgMap" and the navigation bar's title text.
 */
package com.bratetia.yst.map;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.bratetia.yst.model.NavMapEntity;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;

import app.shared.module.map.MapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The second copy's map screen: DGMapActivity shows the "key_location" place in its map fragment,
 * centred at the place's scale, under a navigation bar titled 位置信息.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DGMapActivityTest {

    @Test
    public void showsThePassedPlace() {
        Application app = RuntimeEnvironment.getApplication();
        NavMapEntity place = new NavMapEntity();
        place.latitude = 30.5728;
        place.longitude = 104.0668;
        // The scale is set as a whole number and expected back as zoom 15f.
        place.scale = 15;
        Intent intent = new Intent(app, DGMapActivity.class).putExtra("key_location", place);
        DGMapActivity activity = Robolectric.buildActivity(DGMapActivity.class, intent).setup().get();

        // Found by the tag "dgMap"; the cast throws if another fragment type is there.
        MapFragment fragment = (MapFragment) activity.getSupportFragmentManager().findFragmentByTag("dgMap");
        TencentMap map = fragment.mapView.getMap();
        // A tolerance of 1e-9 allows only floating-point error, so the coordinates must pass
        // through unchanged.
        assertEquals(30.5728, map.getCameraTarget().latitude, 1e-9);
        assertEquals(104.0668, map.getCameraTarget().longitude, 1e-9);
        // A zero tolerance means the zoom must equal the passed scale exactly.
        assertEquals(15f, map.getZoom(), 0f);
        // The title shown must be exactly the text given in the class comment.
        assertEquals("位置信息", activity.binding.navigationBar.titleView.getText().toString());
    }
}
