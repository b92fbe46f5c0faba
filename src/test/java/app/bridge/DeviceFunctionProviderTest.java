/*
 * Opens BridgeContainerActivity on a page URL under Robolectric, takes the WebView's "android"
 * JavaScript interface and invokes bridge actions with JSON as page script would. Each action's
 * effect is then read from the page config, the activity, started intents or LiveEventBus posts.
 * openPage runs before every test and creates the bridge container with the app's user agent, the
 * Gson converter, and the runtime, architect and sync-prefix names the page uses. call() sends one
 * action and waits until new JavaScript is evaluated on the WebView, which is how the answer
 * reaches the page. The event tests subscribe through nativeEvent and expect a __fire call
 * carrying their id.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.bratetia.library.uikit.DGNavigationBar;
import com.bratetia.library.uikit.tabbar.DGTabBarMenuView;
import com.bratetia.module.bridge.view.BridgeContainerActivity;
import com.bratetia.module.bridge.view.BridgeHomePageActivity;
import com.bratetia.module.bridge.view.BridgeWebViewFragment;
import com.bratetia.module.model.bridge.BridgeHomeBubbleBean;
import com.bratetia.module.model.bridge.BridgePageInfoBean;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.telvirix.sdk.converter.gson.GsonConverterFactory;
import com.tencent.smtt.bridge.core.Bridge;
import com.tencent.smtt.bridge.core.BridgeConfig;
import com.tencent.smtt.bridge.core.interfaces.IBridgeFunctionDisposer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import app.common.util.DensityUtil;
import app.common.utils.AppInfo;
import app.res.UserAgent;
import app.res.WebConstants;

/**
 * The navigation and page functions of DeviceFunctionProvider, called on the page of the bridge
 * container (BridgeWebViewFragment, a PageHost and WebViewHost) as the page's script calls them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceFunctionProviderTest {

    private BridgeContainerActivity activity;
    private BridgeWebViewFragment fragment;
    private ShadowWebView page;
    /**
     * The object behind the page's "android" interface: bridgeInvoke takes an action as a JSON
     * string, nativeEvent an event subscription.
     */
    private IBridgeFunctionDisposer android;

    @Before
    public void openPage() {
        Application app = RuntimeEnvironment.getApplication();
        AppInfo.init(app);
        // The sync prefix dgBridgeCall must match the prompt message in
        // pageInfoAnswersThePageInfoAlsoToASyncCall, where "dgBridgeCallpageInfo" names the
        // pageInfo action.
        Bridge.createBridgeContainer(app, new BridgeConfig.Builder(app, UserAgent.INSTANCE.getUserAgent())
                .addConverterFactory(GsonConverterFactory.create())
                .ignoreCheckProviderFunction(UserAgent.INSTANCE.getUserAgent())
                .setBridgeRuntimeObject("dgRuntime")
                .setBridgeArchitectObject("dgBridge")
                .setBridgeSyncFunctionPrefix("dgBridgeCall")
                .build());
        // open_url gives the page to load; setup() takes the activity through create, start and
        // resume, so the fragment and its WebView exist.
        Intent intent = new Intent(app, BridgeContainerActivity.class).putExtra("open_url", "https://h5.example.test/index.html");
        activity = Robolectric.buildActivity(BridgeContainerActivity.class, intent).setup().get();
        fragment = (BridgeWebViewFragment) activity.getBridgeSource();
        page = shadowOf((WebView) fragment.sourceView());
        // The container registers its bridge object on the WebView under "android".
        android = (IBridgeFunctionDisposer) page.getJavascriptInterface("android");
    }

    /**
     * Returns the first evaluated JavaScript that differs from what was last evaluated before the
     * call; that is taken as this call's answer.
     */
    private String call(String action, String param) throws InterruptedException {
        String before = page.getLastEvaluatedJavascript();
        // callbackKey "cbk" names the answer's callback; param is spliced in raw, so callers must
        // pass valid JSON.
        android.bridgeInvoke("{\"callbackKey\":\"cbk\",\"action\":\"" + action + "\",\"param\":" + param + "}");
        // At most 200 rounds of 10 ms real sleep plus 10 ms of looper time, about two seconds; on
        // time-out the old or null value is returned and the caller's contains check fails.
        for (int i = 0; i < 200 && (page.getLastEvaluatedJavascript() == null || page.getLastEvaluatedJavascript().equals(before)); i++) {
            Thread.sleep(10);
            // The main looper runs posted work only when it is idled, so without this the answer
            // would never be evaluated.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
        }
        return page.getLastEvaluatedJavascript();
    }

    private BridgePageInfoBean info() {
        return fragment.pageConfig().getPageInfo();
    }

    @Test
    public void navbarAttributesAreWrittenAndStatusColorWinsOverBackground() throws Exception {
        // Both colours are given: backgroundColor must go to the nav bar and statusColor to the
        // status bar; statusHidden true must turn isShowStatusBar off.
        String answer = call("setNavbarAttributes", "{\"navBarTitle\":\"T\",\"fullScreen\":true,\"statusHidden\":true,"
                + "\"backgroundColor\":\"#FF0000\",\"statusColor\":\"#00FF00\"}");
        // "res":"1" marks a handled action, "res":"0" a refused one, as the refusal tests below
        // show.
        assertTrue(answer, answer.contains("\"res\":\"1\""));
        assertEquals("T", info().getTitleText());
        assertTrue(info().isFullScreen());
        assertFalse(info().isShowStatusBar());
        assertEquals(Color.RED, info().getNavBarBgColor());
        assertEquals(Color.GREEN, info().getStatusBarBgColor());
    }

    @Test
    public void navigationBarColorFillsBarAndStatusBar() throws Exception {
        // With only backgroundColor, both the nav bar and the status bar take it.
        assertTrue(call("setNavigationBarColor", "{\"backgroundColor\":\"#0000FF\"}").contains("\"res\":\"1\""));
        assertEquals(Color.BLUE, info().getNavBarBgColor());
        assertEquals(Color.BLUE, info().getStatusBarBgColor());
    }

    @Test
    public void optionMenuItemsAndMoreButtonThenHideAndShow() throws Exception {
        // iconWidth 10 is given in dp and stored as dp2px(10) pixels; hideMore true turns showMore
        // off.
        assertTrue(call("setOptionMenu", "{\"items\":[{\"title\":\"a\",\"tag\":\"t1\",\"iconWidth\":10}],\"hideMore\":true}").contains("\"res\":\"1\""));
        List<DGNavigationBar.MenuItem> right = fragment.pageConfig().getRightMenuItems();
        assertEquals(1, right.size());
        assertEquals(Integer.valueOf(DensityUtil.dp2px(10)), right.get(0).iconWidth);
        assertFalse(info().isShowMore());
        // The answers are not checked here, only the showRightMenu flag after each call.
        call("hideOptionMenu", "{}");
        assertFalse(info().isShowRightMenu());
        call("showOptionMenu", "{}");
        assertTrue(info().isShowRightMenu());
    }

    @Test
    public void navBarLeftAndRightItemsReplaceTheLists() throws Exception {
        call("setNavBarLeftItems", "{\"items\":[{\"title\":\"back\",\"tag\":\"l\",\"iconHeight\":20}]}");
        assertEquals("l", fragment.pageConfig().getLeftMenuItems().get(0).tag);
        // iconHeight is expected as DensityUtil.toPx(20), while iconWidth above is compared with
        // dp2px.
        assertEquals(Integer.valueOf(DensityUtil.toPx(20)), fragment.pageConfig().getLeftMenuItems().get(0).iconHeight);
        // Two items replace the right list, so its size is exactly 2.
        call("setNavBarRightItems", "{\"items\":[{\"title\":\"x\",\"tag\":\"r1\"},{\"title\":\"y\",\"tag\":\"r2\"}]}");
        assertEquals(2, fragment.pageConfig().getRightMenuItems().size());
    }

    @Test
    public void screenOrientationIsSetAndAnUnknownOneRefused() throws Exception {
        // "landscape-left" is expected to map to SCREEN_ORIENTATION_LANDSCAPE on the activity.
        assertTrue(call("setupScreenOrientation", "{\"orientation\":\"landscape-left\"}").contains("\"res\":\"1\""));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // An unknown orientation is refused with res "0" and a message naming the value.
        String bad = call("setupScreenOrientation", "{\"orientation\":\"sideways\"}");
        assertTrue(bad, bad.contains("\"res\":\"0\"") && bad.contains("不支持：sideways"));
    }

    @Test
    public void tabBadgesArePostedToTheHome() throws Exception {
        List<BridgeHomeBubbleBean> posted = new ArrayList<>();
        // observeForever needs no lifecycle owner; both badge actions post a BridgeHomeBubbleBean
        // on "bridge_home_bubble".
        LiveEventBus.get("bridge_home_bubble", BridgeHomeBubbleBean.class).observeForever(posted::add);
        call("showTabBarBadge", "{\"tag\":\"msg\",\"text\":\"3\"}");
        call("hideTabBarBadge", "{\"tag\":\"msg\"}");
        // Delivers the posts queued on the main looper before counting them.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, posted.size());
        assertEquals("3", posted.get(0).getText());
        assertTrue(posted.get(0).isShowRedPoint());
        assertEquals("msg", posted.get(1).getTag());
        // Hiding posts the tag with a null text.
        assertNull(posted.get(1).getText());
    }

    @Test
    public void designSizeReportsThePortraitBar() throws Exception {
        // The activity was not rotated, so the design size reports portrait and includes
        // contentBarHeight.
        String answer = call("navBarDesignSize", "{}");
        assertTrue(answer, answer.contains("\"currentOrientation\":\"portrait\"") && answer.contains("\"contentBarHeight\""));
    }

    @Test
    public void pageInfoAnswersThePageInfoAlsoToASyncCall() throws Exception {
        call("setNavigationBarTitle", "{\"title\":\"T1\"}");
        // The answer carries the title set just before and showBack true.
        String answer = call("pageInfo", "{}");
        assertTrue(answer, answer.contains("\"res\":\"1\"") && answer.contains("\"titleText\":\"T1\"")
                && answer.contains("\"showBack\":true"));

        // the page's synchronous call goes through the prompt
        String[] confirmed = new String[1];
        // The receiver gets the JsPromptResult once it is confirmed; the lambda keeps its string
        // result.
        android.webkit.JsPromptResult result = new android.webkit.JsPromptResult(r -> confirmed[0] = ((android.webkit.JsPromptResult) r).getStringResult());
        // Message is the sync prefix plus the action name and defaultValue carries the param; true
        // means the prompt was handled, and the answer arrives through result.
        assertTrue(page.getWebChromeClient().onJsPrompt((WebView) fragment.sourceView(),
                "https://h5.example.test/index.html", "dgBridgeCallpageInfo", "{\"param\":{}}", result));
        assertTrue(confirmed[0], confirmed[0].contains("\"res\":\"1\"") && confirmed[0].contains("\"titleText\":\"T1\""));
    }

    @Test
    public void pageReloadReloadsTheWebView() throws Exception {
        // Compared with the count before the call, since loading the page may already have counted
        // reloads.
        int before = page.getReloadInvocations();
        assertTrue(call("pageReload", "{\"ignoreCache\":false}").contains("\"res\":\"1\""));
        assertEquals(before + 1, page.getReloadInvocations());
    }

    @Test
    public void openWindowOpensTheUrlThroughTheRouter() throws Exception {
        // Registers the route and interceptor groups openWindow goes through, as the modules do at
        // start.
        com.bratetia.library.router.impl.DGRouterCenter.getInstance().register("bridge");
        com.bratetia.library.router.impl.interceptor.DGInterceptorCenter.getInstance().register("common");
        com.bratetia.library.router.impl.interceptor.DGInterceptorCenter.getInstance().register("bridge");
        String answer = call("openWindow", "{\"url\":\"https://h5.example.test/next.html\",\"type\":0}");
        assertTrue(answer, answer.contains("\"res\":\"1\""));
        // getNextStartedActivity returns the intent the open started.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(String.valueOf(next), next.toUri(0).contains("next.html"));
        // Default true makes a missing extra fail: the page must open in the app, with
        // open_by_system false.
        assertFalse(next.getBooleanExtra("open_by_system", true));
    }

    @Test
    public void openWindowWithoutUrlIsRefused() throws Exception {
        // No url: refused with res "0" and the message that the url may not be empty.
        String answer = call("openWindow", "{\"type\":0}");
        assertTrue(answer, answer.contains("\"res\":\"0\"") && answer.contains("url不可为空"));
    }

    @Test
    public void switchTabPostsTheTagAndOpensTheHome() throws Exception {
        List<Object> posted = new ArrayList<>();
        // Posts on "bridge_home_switch_tab" are kotlin Pairs of tag and data.
        LiveEventBus.get("bridge_home_switch_tab").observeForever(posted::add);
        // The bridge host's routes, as its module registers them at the start.
        com.bratetia.library.router.impl.DGRouterCenter.getInstance().register("bridge");
        String answer = call("switchTab", "{\"tag\":\"mine\",\"data\":{\"n\":1}}");
        assertTrue(answer, answer.contains("\"res\":\"1\""));
        shadowOf(Looper.getMainLooper()).idle();
        kotlin.Pair<?, ?> pair = (kotlin.Pair<?, ?>) posted.get(0);
        assertEquals("mine", pair.getFirst());
        assertTrue(String.valueOf(pair.getSecond()).contains("\"n\":1"));
        // The switch also starts the home activity with the tag in tab_tag.
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("mine", home.getStringExtra("tab_tag"));

        // The home is declared singleTask: an open home gets the intent and switches to the tab.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK,
                activity.getPackageManager().getActivityInfo(home.getComponent(), 0).launchMode);
        // The home is built with the real config service and the bridge fragment routes registered
        // first.
        com.bratetia.module.config.DGConfigServiceImpl config = new com.bratetia.module.config.DGConfigServiceImpl();
        com.bratetia.library.router.impl.service.DGServiceManager.register(
                com.bratetia.module.base.service.IDGConfigService.class, () -> config);
        com.bratetia.library.router.impl.fragment.DGFragmentCenter.getInstance().register("bridge");
        org.robolectric.android.controller.ActivityController<BridgeHomePageActivity> open =
                Robolectric.buildActivity(BridgeHomePageActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        DGTabBarMenuView tabBar = open.get().findViewById(WebConstants.tabBar);
        // A fresh home starts on tab 0; newIntent hands it the switch intent, and the tab tagged
        // "mine" must be selected, at a position above 0 so the move is real.
        assertEquals(0, tabBar.getSelectedPosition());
        open.newIntent(home);
        assertEquals(tabBar.indexOfTag("mine"), tabBar.getSelectedPosition());
        assertTrue(tabBar.getSelectedPosition() > 0);
    }

    @Test
    public void navBarItemClickFiresToTheSubscriber() throws Exception {
        // Subscribes id e_1 to right-item clicks before the item exists; the click must then fire
        // e_1 with the item's tag r1.
        android.nativeEvent("{\"action\":\"on\",\"id\":\"e_1\",\"name\":\"onNavBarRightItemClick\"}");
        call("setNavBarRightItems", "{\"items\":[{\"title\":\"x\",\"tag\":\"r1\"}]}");
        // The item is found by its title "x" in the fragment's navigation bar; a missing item
        // gives null and fails at performClick.
        android.view.View item = findClickable(fragment.getNavigationBar(), "x");
        item.performClick();
        // The fire is evaluated through the main looper, so it is idled before reading.
        shadowOf(Looper.getMainLooper()).idle();
        String fired = page.getLastEvaluatedJavascript();
        assertTrue(fired, fired.contains("__fire('e_1'") && fired.contains("r1"));
    }

    @Test
    public void screenshotInTheMediaStoreFiresToTheSubscriber() throws Exception {
        // Idling lets the subscription finish before the media store change is sent.
        android.nativeEvent("{\"action\":\"on\",\"id\":\"e_s\",\"name\":\"onScreenshot\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // A new image in the media store; its row cannot be read here (no media provider), which
        // the detector reports as a screenshot without details.
        RuntimeEnvironment.getApplication().getContentResolver()
                .notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        shadowOf(Looper.getMainLooper()).idle();
        String fired = page.getLastEvaluatedJavascript();
        assertTrue(fired, fired.contains("__fire('e_s'"));
    }

    /**
     * Depth-first search returning the first TextView whose text equals the given string, or null
     * when none does.
     */
    private static android.view.View findClickable(android.view.View view, String text) {
        // contentEquals compares against any CharSequence, so styled text still matches.
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.view.View found = findClickable(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
