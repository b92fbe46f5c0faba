/*
 * Tests MessageSearchViewModel on a freshly reset NIM core where the logged-in user has sent three
 * text messages, two to bob and one to carol, stamped 1000, 2000 and 3000. @Before scopes the view
 * model to bob's P2P session. Each search posts its results to LiveData once the main looper
 * idles. Per these tests, lastKeyword is set after a search with no hits and null after one with
 * hits.
 */
package app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.netease.nimlib.NimCore;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.session.IMMessageImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageSearchViewModelTest {

    /**
     * JUnit creates a new test object for each test, so every test gets a view model of its own.
     */
    private final MessageSearchViewModel viewModel = new MessageSearchViewModel();

    @Before
    public void chat() {
        NimCore.reset();
        NIMClient.getService(AuthService.class).login(new LoginInfo("me", "token"));
        send("bob", "lunch at noon?", 1000);
        send("bob", "lunch moved", 2000);
        send("carol", "lunch too", 3000);
        viewModel.setSession("bob", SessionTypeEnum.P2P);
    }

    private static void send(String to, String text, long time) {
        // The cast to IMMessageImpl is needed for setTime, and the times set here fix the expected
        // order of results.
        IMMessageImpl message = (IMMessageImpl) MessageBuilder.createTextMessage(to, SessionTypeEnum.P2P, text);
        message.setTime(time);
        NIMClient.getService(MsgService.class).sendMessage(message, false);
    }

    @Test
    public void sentMessagesOfTheSessionAreFoundNewestFirst() {
        // The upper-case keyword still finds the lower-case texts, so matching ignores case.
        // Carol's message also matches but lies outside the session.
        viewModel.search("LUNCH");
        ShadowLooper.idleMainLooper();
        List<IMMessage> found = viewModel.getMessages().getValue();
        assertEquals(2, found.size());
        // Newest first: the message at 2000 comes before the one at 1000.
        assertEquals("lunch moved", found.get(0).getContent());
        assertNull(viewModel.getLastKeyword().getValue());
    }

    @Test
    public void noMatchKeepsTheKeywordAndBlankClearsResults() {
        viewModel.search("dinner");
        ShadowLooper.idleMainLooper();
        assertEquals(0, viewModel.getMessages().getValue().size());
        assertEquals("dinner", viewModel.getLastKeyword().getValue());

        // A keyword of only spaces clears the results to null instead of running a search.
        viewModel.search("  ");
        ShadowLooper.idleMainLooper();
        assertNull(viewModel.getMessages().getValue());
    }
}
