/*
 * Checks the two payment paths. In app pay, WxPayFunction.run parks the page's callback until
 * WxPayManager.INSTANCE.onResp delivers the pay SDK's answer, so run must come before onResp. In
 * H5 pay, WebPayHandler loads the pay URL in its own WebView and reports back only when navigation
 * reaches the weixin scheme. Both tests first init FrameworkFacade with the Robolectric
 * application.
 */
package bridge.wxpay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bratetia.library.base.FrameworkFacade;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.smtt.bridge.api.IBridgeSource;
import com.tencent.smtt.bridge.api.IJSFunctionCallback;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import json.JsonObject2;
import pay.wxpay.WebPayHandler;
import pay.wxpay.WxPayManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WxPayFunctionTest {

    @Test
    public void appPayAnswerFromWechatIsReportedWithItsCode() throws Exception {
        FrameworkFacade.INSTANCE.init(RuntimeEnvironment.getApplication());
        List<Object[]> calls = new ArrayList<>();
        // A dynamic proxy logs each callback method name with its argument array and returns null,
        // which suits IJSFunctionCallback's void methods.
        IJSFunctionCallback callback = (IJSFunctionCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IJSFunctionCallback.class}, (proxy, method, args) -> {
                    calls.add(new Object[]{method.getName(), args});
                    return null;
                });
        // The source answers null to every method, so run must not depend on anything from the
        // page for app pay.
        IBridgeSource source = (IBridgeSource) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IBridgeSource.class}, (proxy, method, args) -> null);

        JsonObject2 param = new JsonObject2("{\"type\":\"apppay\",\"data\":{\"partnerId\":\"p1\",\"prepayId\":\"wx01\"}}");
        new WxPayFunction().run(source, param, callback);
        // No callback yet: run only starts the payment and waits for the response before
        // answering.
        assertEquals(0, calls.size());

        // WeChat answers: the user left the payment unpaid.
        PayResp resp = new PayResp();
        resp.errCode = PayResp.ErrCode.ERR_USER_CANCEL;
        resp.errStr = "cancelled";
        resp.returnKey = "rk";
        // Handing the response to the shared manager singleton is what completes the callback
        // parked by run above.
        WxPayManager.INSTANCE.onResp(resp);

        // A user cancel still arrives through onSuccess; the outcome is carried in the data's
        // errCode rather than through onFail.
        assertEquals("onSuccess", calls.get(0)[0]);
        JSONObject data = (JSONObject) ((Object[]) calls.get(0)[1])[0];
        // ERR_USER_CANCEL is -2 in the SDK, and it is passed to the page unchanged together with
        // errStr as errMsg and returnKey.
        assertEquals(-2, data.getInt("errCode"));
        assertEquals("cancelled", data.getString("errMsg"));
        assertEquals("rk", data.getString("returnKey"));
    }

    @Test
    public void h5PayGoingThroughAPageToWechatIsReportedOnce() {
        FrameworkFacade.INSTANCE.init(RuntimeEnvironment.getApplication());
        List<String> results = new ArrayList<>();
        WebPayHandler handler = new WebPayHandler();
        handler.pay("https://pay.example/mweb?id=1", null, (jumped, url) -> results.add(jumped + " " + url));
        WebView view = handler.getWebView();
        // Robolectric's shadow exposes the WebViewClient that pay installed on the handler's
        // WebView, so URL loads can be driven by hand.
        WebViewClient client = shadowOf(view).getWebViewClient();
        client.shouldOverrideUrlLoading(view, "https://pay.example/redirect?id=1");
        client.shouldOverrideUrlLoading(view, "weixin://wap/pay?prepayid=wx01");
        // The https redirect adds nothing, and the weixin URL is reported exactly once with jumped
        // true and the URL itself.
        assertEquals(Collections.singletonList("true weixin://wap/pay?prepayid=wx01"), results);
    }
}
