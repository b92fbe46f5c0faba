package app.res.ids;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bratetia.module.feedback.DGFeedbackServiceImpl;
import com.bratetia.module.feedback.bean.UserFeedbackConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

/** The feedback float: screenshot listening follows show/hide, and the page rules decide the button. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FeedbackFloatManagerTest {

    @Test
    public void aTemporaryShowListensForScreenshotsUntilTheTemporaryHide() {
        FeedbackFloatManager manager = FeedbackFloatManager.INSTANCE;
        // no stored config: the global switch is off, so a plain show does not listen
        manager.showFloatingButton(false);
        assertNull(manager.getFeedbackService().internalObserver);

        manager.showFloatingButton(true);
        assertNotNull(manager.getFeedbackService().internalObserver);
        assertNotNull(manager.getFeedbackService().externalObserver);

        manager.hideFloatingButton(true);
        assertNull(manager.getFeedbackService().internalObserver);
        assertFalse(manager.getFloatingShown());
    }

    @Test
    public void blacklistWinsAndAPageOutsideTheWhitelistIsHidden() {
        UserFeedbackConfig config = new UserFeedbackConfig();
        config.setEnableFeedbackButton(true);
        config.setEffectivePageRules(new UserFeedbackConfig.EffectivePageRules(
                Collections.singletonList("https://portal\\.example/.*"),
                Arrays.asList("https://portal\\.example/feedback/.*")));
        FeedbackFloatManager.INSTANCE.set_userFeedbackConfig(config);
        Context context = RuntimeEnvironment.getApplication();
        DGFeedbackServiceImpl service = new DGFeedbackServiceImpl();

        assertTrue(service.matching(context, "https://portal.example/feedback/submit"));
        assertFalse(service.matching(context, "https://portal.example/home"));
        assertTrue(service.matching(context, "https://other.example/home"));
    }
}
