/*
 * Calls UrlRouter's two static entry points with sample links. parseTarget gives the page a link
 * names, and intercept tells whether the router handles the link natively.
 */
package com.bratetia.yst.common.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The launcher's link rules: app-scheme links to native pages are routed, "open" links and web
 * links name the page to open, an app-scheme link without a page names none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UrlRouterTest {

    @Test
    public void parseTargetNamesThePageOfTheLink() {
        // The landing_url value is percent-encoded in the query, and the expected result is the
        // decoded URL.
        assertEquals("https://h5.example.test/a.html", UrlRouter.parseTarget("yst://open?landing_url=https%3A%2F%2Fh5.example.test%2Fa.html"));
        // Without landing_url the result is the literal "empty_target", not null or an empty
        // string.
        assertEquals("empty_target", UrlRouter.parseTarget("yst://open"));
        // A web link comes back unchanged as its own target.
        assertEquals("https://h5.example.test/b.html", UrlRouter.parseTarget("https://h5.example.test/b.html"));
    }

    @Test
    public void onlyNativeAppLinksAreIntercepted() {
        // A real activity is passed because a handled link may start a page from it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(UrlRouter.intercept(activity, "yst://switchTab?tag=mine"));
        assertFalse(UrlRouter.intercept(activity, "yst://open?landing_url=https%3A%2F%2Fh5.example.test%2Fa.html"));
        // An app-scheme host that is not a native route returns false, the same as an "open" link
        // or a web link.
        assertFalse(UrlRouter.intercept(activity, "yst://unknownHost"));
        assertFalse(UrlRouter.intercept(activity, "https://h5.example.test/b.html"));
    }
}
