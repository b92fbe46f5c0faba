/*
 * Checks ColorUtils.colorIsLight against five framework colours, three expected dark and two
 * light.
 */
package com.renvefen.verify.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Light or dark by the colour's grey value, as the status bar icons are chosen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ColorUtilsTest {

    @Test
    public void darkColoursAreDarkAndLightOnesLight() {
        assertFalse(ColorUtils.colorIsLight(Color.DKGRAY));
        // Pure red counts as dark even with one channel at full strength.
        assertFalse(ColorUtils.colorIsLight(Color.RED));
        assertFalse(ColorUtils.colorIsLight(Color.BLACK));
        assertTrue(ColorUtils.colorIsLight(Color.WHITE));
        // Yellow, with red and green both at full strength, counts as light.
        assertTrue(ColorUtils.colorIsLight(Color.YELLOW));
    }
}
