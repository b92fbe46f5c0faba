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

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.bratetia.library.router.impl.service.DGServiceManager;
import com.bratetia.module.base.service.IDGConfigService;
import com.bratetia.module.model.bridge.BridgePageInfoBean;
import com.bratetia.module.model.config.BridgeShareConfigBean;
import com.bratetia.module.bridge.view.BridgeContainerActivity;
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
import app.bridge.page.PageHost;
import app.core.common.social.share.ShareChannel;
import app.share.panel.ShareRowAdapter;
import lib.app.social.share.core.ShareManager;
import lib.app.social.share.core.ShareSdk;
import lib.app.social.share.core.util.ShareInitializer;
import q.a.c_2;

/** shareToApp, shareWebpage and showToolbarMenu, with the DingTalk and QQ stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareFunctionsTest {

    private Application app;
    private BridgeShareConfigBean shareConfig;
    private final List<String> answers = new ArrayList<>();
    private final IJSFunctionCallback callback = (IJSFunctionCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[]{IJSFunctionCallback.class}, (p, m, a) -> answers.add(m.getName() + (a == null ? "" : Arrays.toString(a))));

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShareInitializer.init(app);
        DGServiceManager.unregister(IDGConfigService.class);
        DGServiceManager.register(IDGConfigService.class, () -> (IDGConfigService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IDGConfigService.class}, (p, m, a) -> "getBridgeShareConfigBean".equals(m.getName()) ? shareConfig : null));
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** A bridge page of the H5 home: the activity, its page config and extras. */
    private IBridgeSource page(Activity activity, String title, String url) {
        BridgePageInfoBean info = new BridgePageInfoBean();
        info.setTitleText(title);
        info.setPageUrl(url);
        BridgePageConfig config = new BridgePageConfig(info);
        Map<String, Object> extras = new HashMap<>();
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

    @Test
    public void shareToDingTalkSendsTheTextAndItsAnswerEndsTheCall() throws Exception {
        install(DDShareApiFactory.DD_PACKAGE);
        BridgeTestPage page = BridgeTestPage.open();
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
        ShareSdk.setQQAppId("1101");
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BridgeShareWebParam param = new BridgeShareWebParam();
        param.scene = "QZone";
        param.data = new BridgeShareWebParam.ShareEntity();
        param.data.url = "https://portal.example/news/1";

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
        shareConfig.moreMenus = Arrays.asList("menu.share.wxsession", "menu.share.qq", "menu.copyurl");
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        new ShowToolbarMenuHandler().run(page(activity, "Home", "https://portal.example/home"), new c_2(), callback);
        shadowOf(Looper.getMainLooper()).idle();

        android.app.Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        RecyclerView shareRow = panel.findViewById(R.id.share_recycler);
        RecyclerView customRow = panel.findViewById(R.id.share_custom_recycler);
        assertEquals(2, shareRow.getAdapter().getItemCount());
        ShareRowAdapter custom = (ShareRowAdapter) customRow.getAdapter();
        ShareRowAdapter.ShareViewHolder copy = custom.onCreateViewHolder(customRow, 0);
        custom.onBindViewHolder(copy, 0);
        copy.itemView.performClick();

        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://portal.example/home", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("[onSuccess]", answers.toString());
    }

    @Test
    public void toolbarMenuKeepsVisibleDefaultsThenConfiguredAndCustomItems() {
        shareConfig = new BridgeShareConfigBean();
        shareConfig.moreMenus = Arrays.asList("menu.share.wxsession", "menu.copyurl");
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        IBridgeSource source = page(activity, "Home", null);
        com.bratetia.module.share.bean.BridgeToolBarMenuParam param = new com.google.gson.Gson().fromJson(
                "{\"defaultMenus\":[{\"tag\":\"menu.share.qq\"},{\"tag\":\"menu.share.wxsession\",\"visiable\":false}],"
                        + "\"customMenus\":[{\"tag\":\"fav\",\"title\":\"Fav\"}]}",
                com.bratetia.module.share.bean.BridgeToolBarMenuParam.class);
        assertTrue(new ToolbarMenuFunction().run(source, param).isSuccess());
        com.bratetia.module.share.model.SharePanelModel panel =
                ((PageHost) source).getExtra("page_share_panel", com.bratetia.module.share.model.SharePanelModel.class);
        assertEquals(1, panel.getShareRow().items.size());
        assertTrue(panel.getShareRow().items.get(0) instanceof com.bratetia.module.share.model.item.QQShareItem);
        assertEquals(2, panel.getCustomRow().items.size());
    }

    @Test
    public void shareDataIsKeptOnThePage() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        IBridgeSource source = page(activity, "Home", null);
        BridgeShareWebParam.ShareEntity entity = new BridgeShareWebParam.ShareEntity();
        entity.url = "https://portal.example/a";
        assertTrue(new SetShareDataFunction().run(source, entity).isSuccess());
        assertEquals("https://portal.example/a",
                ((PageHost) source).getExtra("page_share_data", BridgeShareWebParam.ShareEntity.class).url);
    }

    @Test
    public void lastResponseIsGivenOnceForTheLastMethod() throws Exception {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        IBridgeSource source = page(activity, "Home", null);
        ((PageHost) source).pageConfig().setLastJsMethodName("navigateToMiniProgram");
        com.tencent.smtt.bridge.api.JSFunctionResp first = new LastRspDataFunction().run(source, new c_2());
        assertTrue(first.isSuccess());
        assertTrue(String.valueOf(first.getData()), String.valueOf(first.getData()).contains("navigateToMiniProgram"));
        assertTrue(!new LastRspDataFunction().run(source, new c_2()).isSuccess());
    }

    @Test
    public void miniProgramNeedsItsIdAndWechat() throws Exception {
        ShareSdk.setWechatAppId("wx_test_app");
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        IBridgeSource source = page(activity, "Home", null);
        new NavigateMiniProgramFunction().run(source, new c_2("{\"data\":{\"path\":\"p\"}}"), callback);
        new NavigateMiniProgramFunction().run(source, new c_2("{\"data\":{\"xcx_id\":\"gh_1\"}}"), callback);
        assertTrue(answers.toString(), answers.get(0).contains("xcx_id 不可为空") && answers.get(1).contains("微信未安装"));
    }

    @Test
    public void customerServiceWithoutWechatIsRefused() throws Exception {
        ShareSdk.setWechatAppId("wx_test_app");
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        com.tencent.smtt.bridge.api.JSFunctionResp resp = new OpenWxCustomerServiceFunction().run(page(activity, "Home", null),
                new c_2("{\"corpId\":\"ww1\",\"url\":\"https://work.example/kf\"}"));
        assertTrue(!resp.isSuccess());
        assertEquals("版本不支持", resp.getMsg());
    }
}
