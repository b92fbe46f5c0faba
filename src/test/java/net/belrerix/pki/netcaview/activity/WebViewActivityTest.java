/*
 * Robolectric tests for the self-service WebView screen, the QR code screen and the WeChat pay
 * screen. The self-service page is opened with its URL in SELF_SERVICE_EXTRA. Robolectric's
 * WebView shadow records loaded URLs and registered JavaScript interfaces, which the tests read
 * back. A scan goes from the page to the interface, then to a scanner activity started for a
 * result. The answer returns to the page as a javascript: URL that calls the named function.
 */
package net.belrerix.pki.netcaview.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import net.belrerix.pki.netcaview.view.BelrerixSelfServiceJSInterface;

/** The self-service screens open with their layouts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WebViewActivityTest {

    /**
     * setup() runs the activity through create, start and resume, so the WebView has loaded before
     * the helper returns.
     */
    private static WebViewActivity openSelfServicePage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(WebViewFragment.SELF_SERVICE_EXTRA, "https://selfservice.example/index.html");
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    @Test
    public void selfServicePageLoadsTheScannedUrlWithItsJsInterface() {
        WebViewActivity activity = openSelfServicePage();
        WebView webView = activity.findViewById(R.id.webview);
        assertEquals("https://selfservice.example/index.html", shadowOf(webView).getLastLoadedUrl());
        // The interface is registered under belrerixSelfService, the name the page's script calls
        // it by.
        assertNotNull(shadowOf(webView).getJavascriptInterface("belrerixSelfService"));
    }

    @Test
    public void scannedQrCodeWithAQuoteStaysInsideTheCallbackString() {
        WebViewActivity activity = openSelfServicePage();
        WebView webView = activity.findViewById(R.id.webview);
        ((BelrerixSelfServiceJSInterface) shadowOf(webView).getJavascriptInterface("belrerixSelfService")).scanQRCode("onScan");
        // The scanner intent that was just started is answered with RESULT_OK and the scanned
        // text, as a finished scan would be.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("qrcode_result", "it's 100%"));
        String call = shadowOf(webView).getLastLoadedUrl();
        // The text must stay inside the single-quoted argument. The quote becomes \' and the
        // percent sign becomes \x25, because a javascript: URL is percent-decoded before it runs:
        // it's 100% becomes it\'s 100\x25.
        assertTrue(call, call.startsWith("javascript:onScan('") && call.contains("it\\'s 100\\x25"));
    }

    @Test
    public void qrCodeScreenShowsItsTitle() {
        QrCodeActivity activity = Robolectric.buildActivity(QrCodeActivity.class).setup().get();
        TextView title = activity.findViewById(R.id.tv_title_center_text);
        assertEquals(activity.getString(R.string.belrerix_view_qrcode_title), title.getText().toString());
    }

    @Test
    public void wxPayWithoutWeChatAnswersNotSupported() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayActivity.class)
                .putExtra(WXPayActivity.PAY_ID_PARAMS, "wx-app-id")
                .putExtra(WXPayActivity.PAY_PARAMS, "{\"prepayid\":\"p1\"}");
        // No WeChat app exists on the Robolectric device, so the screen must finish during setup
        // and return PAY_WX_ERROR holding the not-supported text.
        WXPayActivity activity = Robolectric.buildActivity(WXPayActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
        String error = shadowOf(activity).getResultIntent().getStringExtra(WXPayActivity.PAY_WX_ERROR);
        // The check uses contains, not equals, so the error may carry more than the string
        // resource.
        assertTrue(error, error.contains(activity.getString(R.string.belrerix_wx_pay_wechat_not_support)));
    }
}
