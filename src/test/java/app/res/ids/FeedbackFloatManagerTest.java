/*
 * Checks the feedback float held by the singleton FeedbackFloatManager.INSTANCE under Robolectric.
 * Showing and hiding the float attaches and drops the feedback service's screenshot observers. A
 * stored UserFeedbackConfig decides whether a plain show listens and which URLs count as matching.
 * A screenshot taken on a bridge page puts a thumbnail overlay on that page, and the thumbnail
 * opens the submit page. State set on INSTANCE outlives a single test, which is why the second
 * test stores null back when it is done.
 */
package app.res.ids;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.bratetia.library.base.FrameworkFacade;
import com.bratetia.library.router.impl.DGRouter;
import com.bratetia.library.router.impl.DGRouterCenter;
import com.bratetia.library.router.impl.interceptor.DGInterceptorCenter;
import com.bratetia.library.router.impl.service.DGServiceManager;
import com.bratetia.module.base.service.IDGMediaService;
import com.bratetia.module.bridge.view.BridgeContainerActivity;
import com.bratetia.module.media.service.MediaServiceImpl;
import com.tencent.smtt.bridge.core.Bridge;
import com.tencent.smtt.bridge.core.BridgeConfig;
import com.telvirix.sdk.converter.gson.GsonConverterFactory;

import com.bratetia.module.feedback.DGFeedbackServiceImpl;
import com.bratetia.module.feedback.bean.UserFeedbackConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

import app.bridge.page.PageHost;
import app.common.util.DensityUtil;
import app.common.utils.AppInfo;
import app.media.capture.ScreenshotDetector;
import app.res.UserAgent;

/** The feedback float: screenshot listening follows show/hide, the page rules decide the button, a screenshot shows its thumbnail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FeedbackFloatManagerTest {

    @Test
    public void aTemporaryShowListensForScreenshotsUntilTheTemporaryHide() {
        // The first assertion assumes the singleton holds no stored config at this point, so a
        // plain show should leave the internal observer unset.
        FeedbackFloatManager manager = FeedbackFloatManager.INSTANCE;
        // no stored config: the global switch is off, so a plain show does not listen
        manager.showFloatingButton(false);
        assertNull(manager.getFeedbackService().internalObserver);

        // True marks the show as temporary. Per the assertions, a temporary show attaches both the
        // internal and the external observer even though the global switch is off.
        manager.showFloatingButton(true);
        assertNotNull(manager.getFeedbackService().internalObserver);
        assertNotNull(manager.getFeedbackService().externalObserver);

        // The matching temporary hide must drop the internal observer and leave the float marked
        // as not shown. The external observer is not checked after the hide.
        manager.hideFloatingButton(true);
        assertNull(manager.getFeedbackService().internalObserver);
        assertFalse(manager.getFloatingShown());
    }

    @Test
    public void aStoredConfigWithoutTheScreenshotSwitchShowsWithoutListening() {
        // This config enables the button but leaves the screenshot switch at its default, so
        // showing the float must not start listening.
        UserFeedbackConfig config = new UserFeedbackConfig();
        config.setEnableFeedbackButton(true);
        FeedbackFloatManager.INSTANCE.set_userFeedbackConfig(config);

        FeedbackFloatManager.INSTANCE.showFloatingButton(false);

        assertNull(FeedbackFloatManager.INSTANCE.getFeedbackService().internalObserver);
        // Storing null restores the no-config state that the first test relies on, because
        // INSTANCE is shared across tests.
        FeedbackFloatManager.INSTANCE.set_userFeedbackConfig(null);
    }

    @Test
    public void blacklistWinsAndAPageOutsideTheWhitelistIsHidden() {
        UserFeedbackConfig config = new UserFeedbackConfig();
        config.setEnableFeedbackButton(true);
        // The first list acts as the whitelist and the second as the blacklist, both regular
        // expressions with escaped dots. In the assertions below, matching returns true when the
        // button is to be hidden.
        config.setEffectivePageRules(new UserFeedbackConfig.EffectivePageRules(
                Collections.singletonList("https://portal\\.example/.*"),
                Arrays.asList("https://portal\\.example/feedback/.*")));
        FeedbackFloatManager.INSTANCE.set_userFeedbackConfig(config);
        Context context = RuntimeEnvironment.getApplication();
        // A fresh service instance is used, so the rules can reach matching only through the
        // config stored on the singleton above.
        DGFeedbackServiceImpl service = new DGFeedbackServiceImpl();

        // The submit URL fits both lists, so it is hidden (true): the blacklist wins. The home URL
        // fits only the whitelist, so it is shown (false). The other.example URL fits neither
        // list, so being outside the whitelist hides it (true).
        assertTrue(service.matching(context, "https://portal.example/feedback/submit"));
        assertFalse(service.matching(context, "https://portal.example/home"));
        assertTrue(service.matching(context, "https://other.example/home"));
    }

    @Test
    public void aScreenshotOfAPageShowsItsThumbnailWhichOpensTheSubmitPage() {
        // These registrations set up the application, router, interceptors, media service and
        // bridge container before the container activity is built from open_url.
        Application app = RuntimeEnvironment.getApplication();
        AppInfo.init(app);
        FrameworkFacade.getInstance().init(app);
        DGRouter.init(app);
        DGRouterCenter.getInstance().register("bridge");
        DGInterceptorCenter.getInstance().register("common");
        DGInterceptorCenter.getInstance().register("bridge");
        DGServiceManager.register(IDGMediaService.class, MediaServiceImpl::new);
        Bridge.createBridgeContainer(app, new BridgeConfig.Builder(app, UserAgent.INSTANCE.getUserAgent())
                .addConverterFactory(GsonConverterFactory.create())
                .ignoreCheckProviderFunction(UserAgent.INSTANCE.getUserAgent()).build());
        // The open_url given here is the page the screenshot belongs to, and it comes back later
        // as feedbackPageUrl.
        BridgeContainerActivity activity = Robolectric.buildActivity(BridgeContainerActivity.class,
                new Intent(app, BridgeContainerActivity.class).putExtra("open_url", "https://h5.example.test/order.html")).setup().get();
        UserFeedbackConfig pageConfig = new UserFeedbackConfig();
        pageConfig.setEnableScreenshot(true);
        // This config is attached to the page's own extras rather than to the singleton, so it
        // applies to this page only. It carries the submit URL, which keeps its with_home_page
        // query.
        pageConfig.setSubmitPageUrl("https://h5.example.test/feedback.html?with_home_page=false");
        ((PageHost) activity.getBridgeSource()).putExtra("feedback_user_feedback_config", pageConfig);

        // The screenshot event is delivered straight to the manager, which finds the current page
        // and its config and shows the overlay.
        FeedbackFloatManager.INSTANCE.onScreenshot(new ScreenshotDetector.Screenshot("/sdcard/Pictures/s.png", null, 1080, 2340, 1));

        android.widget.ImageView thumb = activity.findViewById(R.id.iv_overlay);
        android.graphics.Bitmap shot = ((android.graphics.drawable.BitmapDrawable) thumb.getDrawable()).getBitmap();
        // The thumbnail bitmap is 86dp wide in pixels. The ImageView's layout height is set to the
        // bitmap's own height, so the image is not stretched.
        assertEquals(DensityUtil.dp2px(86f), shot.getWidth());
        assertEquals(shot.getHeight(), thumb.getLayoutParams().height);
        ((android.view.View) thumb.getParent()).performClick();
        // Clicking the thumbnail's parent view, not the ImageView itself, starts the activity for
        // the configured submit URL.
        Intent submit = shadowOf(app).getNextStartedActivity();
        assertTrue(submit.toUri(0), submit.toUri(0).contains("feedback.html"));
        // Escaped slashes in the JSON extra are undone so that the plain page URL can be searched
        // for.
        String info = submit.getStringExtra("feedback_info").replace("\\/", "/");
        assertTrue(info, info.contains("\"feedbackPageUrl\":\"https://h5.example.test/order.html\""));
        // Once the submit page is opened, the overlay is gone from the activity's view tree.
        assertNull(activity.findViewById(R.id.iv_overlay));
    }
}
