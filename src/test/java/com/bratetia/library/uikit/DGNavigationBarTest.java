/*
 * Builds the navigation bar in code with no XML attributes, measures it at a fixed size, and
 * checks its width and that the default back icon is visible.
 */
package com.bratetia.library.uikit;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DGNavigationBarTest {

    @Test
    public void aBarCreatedInCodeIsMeasuredWithItsDefaultChildren() {
        // A fully set-up activity supplies a themed context for the view.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DGNavigationBar bar = new DGNavigationBar(activity);

        // Both specs are EXACTLY, so the bar must report the full 1080 px width whatever its
        // children ask for.
        bar.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));

        assertEquals(1080, bar.getMeasuredWidth());
        assertEquals(View.VISIBLE, bar.getBackIcon().getVisibility());
    }
}
