package net.belrerix.pki.netcaview.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import net.belrerix.pki.netcaview.R;
import net.belrerix.pki.netcaview.fragment.WebViewFragment;

/** The self-service screens open with their layouts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WebViewActivityTest {

    @Test
    public void selfServicePageLoadsTheScannedUrlWithItsJsInterface() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(WebViewFragment.SELF_SERVICE_EXTRA, "https://selfservice.example/index.html");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        assertEquals("https://selfservice.example/index.html", shadowOf(webView).getLastLoadedUrl());
        assertNotNull(shadowOf(webView).getJavascriptInterface("belrerixSelfService"));
    }

    @Test
    public void qrCodeScreenShowsItsTitle() {
        QrCodeActivity activity = Robolectric.buildActivity(QrCodeActivity.class).setup().get();
        TextView title = activity.findViewById(R.id.tv_title_center_text);
        assertEquals(activity.getString(R.string.belrerix_view_qrcode_title), title.getText().toString());
    }
}
