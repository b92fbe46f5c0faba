/*
 * Checks how DeepLinkHandler.INSTANCE turns yst links into router requests. A switchTab link
 * routes to the bridge main activity with the tab tag in the bundle. An open link routes its
 * decoded landing_url to the web view fragment with a clear-top flag. A link the handler can't
 * route gives back whatever builder the caller passed in.
 */
package app.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.bratetia.library.router.impl.RouterRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeepLinkHandlerTest {

    private static RouterRequest build(String link) {
        // Null is passed as the incoming builder, so an unroutable link yields null here and build
        // returns a null request instead of throwing.
        RouterRequest.Builder builder = DeepLinkHandler.INSTANCE.buildRequestFromString(link, null);
        return builder == null ? null : builder.build();
    }

    @Test
    public void schemeComesFromTheManifest() {
        assertEquals("yst", DeepLinkHandler.INSTANCE.getScheme());
    }

    @Test
    public void switchTabRoutesToTheHomeWithTheTabTag() {
        RouterRequest request = build("yst://switchTab?tag=mine");
        assertEquals("bridge", request.uri.getHost());
        assertEquals("/activity_bridge_main", request.uri.getPath());
        assertEquals("mine", request.bundle.getString("tab_tag"));
    }

    @Test
    public void openRoutesTheLandingUrlToTheWebViewOnTopOfTheStack() {
        // The landing_url is percent-encoded in the link, and the bundle must hold the decoded
        // URL.
        RouterRequest request = build("yst://open?landing_url=https%3A%2F%2Fportal.example%2Fa");
        assertEquals("/fragment_web_view", request.uri.getPath());
        assertEquals("https://portal.example/a", request.bundle.getString("open_url"));
        assertTrue(request.intentFlags.contains(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    @Test
    public void malformedOrForeignLinksAreNotRouted() {
        // native without landing_url and an unknown host give back the given builder (none)
        assertNull(DeepLinkHandler.INSTANCE.buildRequestFromString("yst://native", null));
        assertNull(DeepLinkHandler.INSTANCE.buildRequestFromString("yst://nothing", null));
        RouterRequest.Builder given = new RouterRequest.Builder();
        // A link with a foreign scheme is passed through, and the very same builder instance comes
        // back.
        assertSame(given, DeepLinkHandler.INSTANCE.buildRequest(Uri.parse("https://portal.example/"), given));
    }
}
