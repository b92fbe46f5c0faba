/*
 * Tests the bridge functions that share content and drive the page toolbar menu. They are run in
 * two ways: directly, with a proxy page and a recording callback, or through a real
 * BridgeContainerActivity web view, the way page script calls them. Robolectric shadows install
 * the target apps, capture the intents sent to them and deliver their answers back. The config
 * service is re-registered before each test, so the shareConfig field decides which menu entries
 * are configured. Bridge answers are read from the last script evaluated in the page, where
 * "res":"1" marks success and "res":"0" a refusal.
 */
package app.share.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.bratetia.library.router.impl.service.DGServiceManager;
import com.bratetia.module.base.service.IDGConfigService;
import com.bratetia.module.model.bridge.BridgePageInfoBean;
import com.bratetia.module.model.config.BridgeShareConfigBean;
import com.bratetia.module.bridge.view.BridgeContainerActivity;
import com.bratetia.module.bridge.view.BridgeWebViewFragment;
import com.telvirix.sdk.converter.gson.GsonConverterFactory;
import com.tencent.smtt.bridge.core.Bridge;
import com.tencent.smtt.bridge.core.BridgeConfig;
import com.tencent.smtt.bridge.core.interfaces.IBridgeFunctionDisposer;
import com.bratetia.module.share.bean.BridgeShareWebParam;
import com.bratetia.yst.R;
import com.bratetia.yst.ddshare.DDShareActivity;
import com.tencent.smtt.bridge.api.IBridgeSource;
import com.tencent.smtt.bridge.api.IJSFunctionCallback;
import com.tencent.smtt.bridge.core.invoke.BridgeTestPage;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.bridge.page.BridgePageConfig;
import app.common.utils.AppInfo;
import app.res.UserAgent;
import app.bridge.page.PageHost;
import app.core.common.social.share.ShareChannel;
import app.share.panel.ShareRowAdapter;
import lib.app.social.share.core.ShareManager;
import lib.app.social.share.core.ShareSdk;
import lib.app.social.share.core.util.ShareInitializer;
import json.JsonObject2;

/**
 * shareToApp, shareWebpage, showToolbarMenu with its onToolbarMenu event, setToolbarMenu and
 * getLastRspData, with the DingTalk and QQ stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareFunctionsTest {

    private Application app;
    /**
     * This field is read at call time by the config service proxy, so a test sets it before
     * running the function that asks for it.
     */
    private BridgeShareConfigBean shareConfig;
    /**
     * Each callback invocation is recorded as the method name plus its arguments. A method with no
     * parameters receives null arguments from the proxy, so onSuccess() is recorded as "onSuccess"
     * and the list prints as "[onSuccess]".
     */
    private final List<String> answers = new ArrayList<>();
    private final IJSFunctionCallback callback = (IJSFunctionCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[]{IJSFunctionCallback.class}, (p, m, a) -> answers.add(m.getName() + (a == null ? "" : Arrays.toString(a))));

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShareInitializer.init(app);
        // Unregistering first lets this registration replace any earlier one. The proxy answers
        // getBridgeShareConfigBean with the current shareConfig. It returns false for boolean
        // methods, because a proxy returning null for a primitive return type throws, and null for
        // everything else.
        DGServiceManager.unregister(IDGConfigService.class);
        DGServiceManager.register(IDGConfigService.class, () -> (IDGConfigService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IDGConfigService.class}, (p, m, a) -> "getBridgeShareConfigBean".equals(m.getName()) ? shareConfig
                        : m.getReturnType() == boolean.class ? (Object) false : null));
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Installing the package makes the package manager report the target app, so the share
        // paths find it installed.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** A bridge page of the H5 home: the activity, its page config and extras. */
    private IBridgeSource page(Activity activity, String title, String url) {
        BridgePageInfoBean info = new BridgePageInfoBean();
        info.setTitleText(title);
        info.setPageUrl(url);
        // Title and URL come only from this page config. A null URL leaves the share code to work
        // from the title and the share data.
        BridgePageConfig config = new BridgePageConfig(info);
        Map<String, Object> extras = new HashMap<>();
        // The proxy implements both IBridgeSource and PageHost, so functions that cast the source
        // to PageHost can store extras. putExtra and getExtra work on a plain map, the key is the
        // first argument, and every other method returns null.
        return (IBridgeSource) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{IBridgeSource.class, PageHost.class},
                (p, m, a) -> {
                    switch (m.getName()) {
                        case "context": return activity;
                        case "pageConfig": return config;
                        case "putExtra": return extras.put((String) a[0], a[1]);
                        case "getExtra": return extras.get(a[0]);
                        default: return null;
                    }
                });
    }

    /** The app's bridge page (a PageHost) in its container, with the bridge configured as the start does. */
    private BridgeWebViewFragment containerPage() {
        AppInfo.init(app);
        // The bridge is configured with the runtime object, architect object and sync-call prefix
        // used at start-up, so the web view gets the same script interface that the page calls.
        Bridge.createBridgeContainer(app, new BridgeConfig.Builder(app, UserAgent.INSTANCE.getUserAgent())
                .addConverterFactory(GsonConverterFactory.create())
                .ignoreCheckProviderFunction(UserAgent.INSTANCE.getUserAgent())
                .setBridgeRuntimeObject("dgRuntime")
                .setBridgeArchitectObject("dgBridge")
                .setBridgeSyncFunctionPrefix("dgBridgeCall")
                .build());
        Intent intent = new Intent(app, BridgeContainerActivity.class).putExtra("open_url", "https://h5.example.test/index.html");
        // The container loads open_url, and its bridge source is the BridgeWebViewFragment that
        // the tests call into and read extras from.
        return (BridgeWebViewFragment) Robolectric.buildActivity(BridgeContainerActivity.class, intent).setup().get().getBridgeSource();
    }

    /** The page's "android" interface object. */
    private static IBridgeFunctionDisposer android(BridgeWebViewFragment page) {
        return (IBridgeFunctionDisposer) shadowOf((WebView) page.sourceView()).getJavascriptInterface("android");
    }

    /** Calls the action as the page's script does; returns the last script sent into the page. */
    private static String call(BridgeWebViewFragment page, String action, String param) {
        // The request names callbackKey cbk, so the answer script refers to 'cbk'. The param
        // string is inserted raw, so it must already be valid JSON.
        android(page).bridgeInvoke("{\"callbackKey\":\"cbk\",\"action\":\"" + action + "\",\"param\":" + param + "}");
        // Idling the main looper runs the posted work, so the answer script has been evaluated
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((WebView) page.sourceView()).getLastEvaluatedJavascript();
    }

    @Test
    public void shareToDingTalkSendsTheTextAndItsAnswerEndsTheCall() throws Exception {
        install(DDShareApiFactory.DD_PACKAGE);
        BridgeTestPage page = BridgeTestPage.open();
        // The call returns null because the answer comes only later, once DingTalk reports back.
        assertNull(page.call("shareToApp", "{\"target\":\"dingtalk\",\"scene\":0,\"type\":\"text\",\"data\":{\"text\":\"hello\"}}"));

        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals(DDShareApiFactory.DD_PACKAGE, request.getPackage());
        assertEquals("hello", request.getStringExtra("_dd_text"));

        // DingTalk answers through the app's callback screen.
        Intent answer = new Intent().putExtra(DDShareApiFactory.EXTRA_ERR_CODE, 0)
                .putExtra(DDShareApiFactory.EXTRA_TRANSACTION, request.getStringExtra(DDShareApiFactory.EXTRA_TRANSACTION));
        Robolectric.buildActivity(DDShareActivity.class, answer).setup();
        assertTrue(page.last(), page.last().contains("\"res\":\"1\""));
    }

    @Test
    public void shareWebpageToQZoneFillsThePageTitleAndGoesToQQ() {
        install(Tencent.QQ_PACKAGE);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // This test needs three things before sharing: QQ installed, the storage permissions
        // granted and a QQ app id set.
        ShareSdk.setQQAppId("1101");
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BridgeShareWebParam param = new BridgeShareWebParam();
        // The QZone scene selects the QZone share action instead of a plain QQ share.
        param.scene = "QZone";
        param.data = new BridgeShareWebParam.ShareEntity();
        param.data.url = "https://portal.example/news/1";

        // The page has the title News and no URL. The title fills the shared title, and the
        // entity's URL becomes the target URL.
        new ShareWebpageFunction().run(page(activity, "News", null), param, callback);
        shadowOf(Looper.getMainLooper()).idle();

        Intent toQQ = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Tencent.ACTION_SHARE_TO_QZONE, toQQ.getAction());
        assertEquals("News", toQQ.getStringExtra("title"));
        assertEquals("https://portal.example/news/1", toQQ.getStringExtra("targetUrl"));

        // QQ's answer, handed to the channel's handler: the user cancelled.
        ShareManager.getInstance().getHandler(ShareChannel.QZONE).onActivityResult(Tencent.REQUEST_QZONE_SHARE, Activity.RESULT_OK,
                new Intent().putExtra(Tencent.KEY_ERROR_CODE, -1));
        assertTrue(answers.toString(), answers.get(0).startsWith("onFail"));
    }

    @Test
    public void qqShareFromThePageAnswersThePageWhenQQReturnsToTheScreen() throws Exception {
        install(Tencent.QQ_PACKAGE);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShareSdk.setQQAppId("1101");
        // The page is opened inside a BridgeContainerActivity, so QQ's activity result comes back
        // to the screen that started the share.
        BridgeTestPage page = BridgeTestPage.open(BridgeContainerActivity.class, new BridgeTestPage());
        assertNull(page.call("shareToApp", "{\"target\":\"qq\",\"scene\":0,\"type\":\"webpage\",\"data\":{\"webpageUrl\":\"https://portal.example/n\"}}"));

        Activity activity = page.activity.get();
        Intent toQQ = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Tencent.ACTION_SHARE_TO_QQ, toQQ.getAction());
        // QQ answers the screen that shared it: done.
        shadowOf(activity).receiveResult(toQQ, Activity.RESULT_OK, new Intent().putExtra(Tencent.KEY_ERROR_CODE, 0));
        assertTrue(page.last(), page.last().contains("\"res\":\"1\""));
    }

    @Test
    public void toolbarMenuShowsTheConfiguredPanelAndCopiesThePageLink() {
        shareConfig = new BridgeShareConfigBean();
        // Three configured tags are given. The two share entries fill the share row, and copyurl
        // lands in the custom row as its only item.
        shareConfig.moreMenus = Arrays.asList("menu.share.wxsession", "menu.share.qq", "menu.copyurl");
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        new ShowToolbarMenuHandler().run(page(activity, "Home", "https://portal.example/home"), new JsonObject2(), callback);
        shadowOf(Looper.getMainLooper()).idle();

        android.app.Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        RecyclerView shareRow = panel.findViewById(R.id.share_recycler);
        RecyclerView customRow = panel.findViewById(R.id.share_custom_recycler);
        assertEquals(2, shareRow.getAdapter().getItemCount());
        ShareRowAdapter custom = (ShareRowAdapter) customRow.getAdapter();
        // The holder for position 0 is created, bound and clicked by hand, which runs the
        // copy-link item.
        ShareRowAdapter.ShareViewHolder copy = custom.onCreateViewHolder(customRow, 0);
        custom.onBindViewHolder(copy, 0);
        copy.itemView.performClick();

        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts the page config's URL on the clipboard and calls onSuccess with no
        // arguments.
        assertEquals("https://portal.example/home", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("[onSuccess]", answers.toString());
    }

    @Test
    public void setToolbarMenuKeepsVisibleDefaultsThenConfiguredAndCustomItems() throws Exception {
        shareConfig = new BridgeShareConfigBean();
        shareConfig.moreMenus = Arrays.asList("menu.share.wxsession", "menu.copyurl");
        BridgeWebViewFragment page = containerPage();
        // The configured entries are wxsession and copyurl. The page keeps qq visible and hides
        // wxsession with "visiable": false, and adds a custom fav. This leaves one share item (QQ)
        // and two custom items (copyurl, then fav).
        String answer = call(page, "setToolbarMenu", "{\"defaultMenus\":[{\"tag\":\"menu.share.qq\"},{\"tag\":\"menu.share.wxsession\",\"visiable\":false}],"
                + "\"customMenus\":[{\"tag\":\"fav\",\"title\":\"Fav\"}]}");
        assertTrue(answer, answer.contains("\"res\":\"1\""));
        com.bratetia.module.share.model.SharePanelModel panel =
                page.getExtra("page_share_panel", com.bratetia.module.share.model.SharePanelModel.class);
        assertEquals(1, panel.getShareRow().items.size());
        assertTrue(panel.getShareRow().items.get(0) instanceof com.bratetia.module.share.model.item.QQShareItem);
        assertEquals(2, panel.getCustomRow().items.size());

        // a page that keeps no page config is refused
        String refused = BridgeTestPage.open().call("setToolbarMenu", "{}");
        assertTrue(refused, refused.contains("\"res\":\"0\"") && refused.contains("source need impl IBridgePageConfig"));
    }

    @Test
    public void customToolbarItemFiresOnToolbarMenuToThePage() throws Exception {
        shareConfig = new BridgeShareConfigBean();
        shareConfig.moreMenus = Arrays.asList("menu.copyurl");
        BridgeWebViewFragment page = containerPage();
        // A listener for onToolbarMenu is registered with id e_t before the menu is set. Clicking
        // the custom item later fires through __fire with that id.
        android(page).nativeEvent("{\"action\":\"on\",\"id\":\"e_t\",\"name\":\"onToolbarMenu\"}");
        call(page, "setToolbarMenu", "{\"customMenus\":[{\"tag\":\"fav\",\"title\":\"Fav\"}]}");
        call(page, "showToolbarMenu", "{}");

        RecyclerView customRow = ShadowDialog.getLatestDialog().findViewById(R.id.share_custom_recycler);
        ShareRowAdapter custom = (ShareRowAdapter) customRow.getAdapter();
        ShareRowAdapter.ShareViewHolder fav = custom.onCreateViewHolder(customRow, 0);
        // Position 1 is fav, which comes after the configured copyurl at position 0.
        custom.onBindViewHolder(fav, 1);
        fav.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        String fired = shadowOf((WebView) page.sourceView()).getLastEvaluatedJavascript();
        assertTrue(fired, fired.contains("__fire('e_t'") && fired.contains("\"tag\":\"fav\""));
    }

    @Test
    public void shareDataIsKeptOnThePage() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        IBridgeSource source = page(activity, "Home", null);
        BridgeShareWebParam.ShareEntity entity = new BridgeShareWebParam.ShareEntity();
        entity.url = "https://portal.example/a";
        // This function answers synchronously with a response instead of a callback, and it stores
        // the entity on the page under page_share_data.
        assertTrue(new SetShareDataFunction().run(source, entity).isSuccess());
        assertEquals("https://portal.example/a",
                ((PageHost) source).getExtra("page_share_data", BridgeShareWebParam.ShareEntity.class).url);
    }

    @Test
    public void lastResponseOfTheMiniProgramIsGivenOnce() throws Exception {
        ShareSdk.setWechatAppId("wx_test_app");
        BridgeWebViewFragment page = containerPage();
        // the page launched a mini program waiting for its answer (as navigateToMiniProgram with
        // needRsp records it), and WeChat answered through the app's callback screen
        page.pageConfig().setLastJsMethodName("navigateToMiniProgram");
        com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram.Resp resp = new com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram.Resp();
        resp.errCode = -3;
        resp.errStr = "denied";
        resp.extMsg = "from-mini";
        wechat.share.WxApiManager.getInstance().onResp(resp);

        String answer = call(page, "getLastRspData", "{}");
        assertTrue(answer, answer.contains("\"res\":\"1\"") && answer.contains("\"apiName\":\"navigateToMiniProgram\""));
        // The payload is the argument after 'cbk', up to the closing ");}". Its data object holds
        // another data field, which is itself a JSON string and is parsed a second time.
        org.json.JSONObject data = new org.json.JSONObject(new org.json.JSONObject(answer.substring(answer.indexOf("'cbk', ") + 7,
                answer.lastIndexOf(");}"))).getJSONObject("data").getString("data"));
        assertEquals(-3, data.getInt("errCode"));
        assertEquals("denied", data.getString("errMsg"));
        assertEquals("from-mini", data.getString("extMsg"));

        // The stored response is consumed by the first read, so a second call finds nothing and is
        // refused with "res":"0".
        String again = call(page, "getLastRspData", "{}");
        assertTrue(again, again.contains("\"res\":\"0\"") && again.contains("未找上次执行的方法"));
    }

    @Test
    public void miniProgramNeedsItsIdAndWechat() throws Exception {
        ShareSdk.setWechatAppId("wx_test_app");
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        IBridgeSource source = page(activity, "Home", null);
        // The first call lacks xcx_id. The second call has it, but no WeChat package is installed.
        // So answers holds two refusals, in this order.
        new NavigateMiniProgramFunction().run(source, new JsonObject2("{\"data\":{\"path\":\"p\"}}"), callback);
        new NavigateMiniProgramFunction().run(source, new JsonObject2("{\"data\":{\"xcx_id\":\"gh_1\"}}"), callback);
        assertTrue(answers.toString(), answers.get(0).contains("xcx_id 不可为空") && answers.get(1).contains("微信未安装"));
    }

    @Test
    public void customerServiceWithoutWechatIsRefused() throws Exception {
        ShareSdk.setWechatAppId("wx_test_app");
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The two-argument run returns its response directly. With no WeChat package installed, it
        // refuses with that message instead of opening the customer service URL.
        com.tencent.smtt.bridge.api.JSFunctionResp resp = new OpenWxCustomerServiceFunction().run(page(activity, "Home", null),
                new JsonObject2("{\"corpId\":\"ww1\",\"url\":\"https://work.example/kf\"}"));
        assertTrue(!resp.isSuccess());
        assertEquals("版本不支持", resp.getMsg());
    }
}
