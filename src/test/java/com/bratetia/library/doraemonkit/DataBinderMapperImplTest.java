/*
 * Checks both directions of DataBinderMapperImpl. The debug kit's cookie QR layout, inflated
 * through DataBindingUtil, must produce its generated binding class. A view whose tag names a
 * different variant of that layout must be rejected with an IllegalArgumentException whose message
 * ends with the tag that was received.
 */
package com.bratetia.library.doraemonkit;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.sdk.core.debug.databinding.DorameonActivityCookieQrcodeBinding;

/** The debug kit's layouts bind through the app's binding table, which gathers this module's. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DataBinderMapperImplTest {

    @Test
    public void aDebugScreenLayoutGetsItsBindingThroughTheAppTableAndAWrongTagIsNamed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewDataBinding binding = DataBindingUtil.setContentView(activity, R.layout.dorameon_activity_cookie_qrcode);
        assertTrue(binding instanceof DorameonActivityCookieQrcodeBinding);
        assertNull(binding.getRoot().getTag());

        View view = new View(activity);
        // This tag differs from the layout's own tag only by its suffix, and that difference alone
        // is enough for the mapper to refuse the view.
        view.setTag("layout/dorameon_activity_cookie_qrcode_1");
        try {
            // The binding component is passed as null because the call is expected to throw on the
            // tag alone; fail() runs only if getDataBinder returns normally.
            new DataBinderMapperImpl().getDataBinder(null, view, R.layout.dorameon_activity_cookie_qrcode);
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage(), e.getMessage().endsWith("Received: layout/dorameon_activity_cookie_qrcode_1"));
        }
    }
}
