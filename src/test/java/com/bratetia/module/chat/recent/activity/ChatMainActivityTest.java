/*
 * Runs the chat module's generated app start against a local IM server and waits for login. It
 * then sends bob one message, so exactly one recent session exists. The first test forwards yst
 * deep links from a plain caller activity and reads the intents they would start. It then opens
 * the session list from one of those intents and checks its adapter rows. The second test waits
 * for the letter rows and the session row to lay out, checks their vertical order, and clicks the
 * session.
 */
package com.bratetia.module.chat.recent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetia.library.base.FrameworkFacade;
import com.bratetia.library.router.impl.DGRouter;
import com.bratetia.library.router.impl.application.ChatModuleAppGenerated;
import com.bratetia.library.router.impl.interceptor.DGInterceptorCenter;
import com.bratetia.library.router.impl.service.DGServiceManager;
import com.bratetia.module.base.service.IDGConfigService;
import com.bratetia.module.chat.R;
import com.bratetia.module.chat.session.activity.ChatSessionPageActivity;
import com.bratetia.module.model.config.AppEnvironmentConfigBean;
import com.netease.nimlib.NimCore;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;

import app.chat.ImManager;
import app.chat.recent2.RecentSessionAdapter;
import app.chat.ui.binding.TextRowBinding;
import server.im.ImServer;

/** The chat deep links through the router's scheme interceptor to the chat routes, and the recent-session list they open. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatMainActivityTest {

    @Test
    public void deepLinksOpenTheListWithTheSentSessionAndTheSessionPage() throws Exception {
        startChatWithAMessageToBob();

        // A plain activity acts as caller, so the shadow records forwarded intents instead of
        // launching them.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The router must resolve this link to ChatMainActivity. The test then builds the activity
        // itself from the recorded intent.
        DGRouter.with(caller).url("yst://openConversationList").forward();
        Intent list = shadowOf(caller).getNextStartedActivity();
        assertEquals(ChatMainActivity.class.getName(), list.getComponent().getClassName());
        ChatMainActivity main = Robolectric.buildActivity(ChatMainActivity.class, list).setup().get();
        ShadowLooper.idleMainLooper();
        RecentSessionAdapter recents = (RecentSessionAdapter) ((RecyclerView) main.findViewById(R.id.recyclerView)).getAdapter();
        assertEquals(2, recents.getItemCount()); // the search row, then the session
        // The row after the search row is the session created by the message to bob.
        assertEquals("bob", recents.getItem(1).getContactId());

        // The id query parameter becomes the chat_session_id extra, and the intent also carries
        // chat_with_conv_list set to true.
        DGRouter.with(caller).url("yst://openConversation?id=team-t1").forward();
        Intent session = shadowOf(caller).getNextStartedActivity();
        assertEquals(ChatSessionPageActivity.class.getName(), session.getComponent().getClassName());
        assertEquals("team-t1", session.getStringExtra("chat_session_id"));
        assertTrue(session.getBooleanExtra("chat_with_conv_list", false));
    }

    @Test
    public void theListLaysTheLettersOutAboveTheSessionsAndAClickOpensTheSession() throws Exception {
        startChatWithAMessageToBob();
        ChatMainActivity main = Robolectric.buildActivity(ChatMainActivity.class).setup().get();
        LinearLayout letters = main.findViewById(R.id.listContainer);
        RecyclerView sessions = main.findViewById(R.id.recyclerView);
        // Polls up to 1000 rounds of a 10 ms sleep plus 10 ms of looper time, about 10 s. It stops
        // once two letter rows exist and the row at position 1 is bound.
        for (int i = 0; i < 1000 && (letters.getChildCount() < 2 || sessions.findViewHolderForAdapterPosition(1) == null); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        TextRowBinding first = TextRowBinding.bind(letters.getChildAt(0));
        // Inside the first letter row the hint sits below the title, and the second row starts
        // below the first.
        assertTrue(first.hintText.getTop() >= first.titleText.getBottom());
        assertTrue(letters.getChildAt(1).getTop() >= letters.getChildAt(0).getBottom());
        assertTrue(sessions.getHeight() > 0);
        // Clicking the bound session row must start the session page for bob.
        sessions.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent session = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatSessionPageActivity.class.getName(), session.getComponent().getClassName());
        assertEquals("bob", session.getStringExtra("chat_session_id"));
    }

    /**
     * Registers the config service before the framework and module start so they can read it.
     * NimCore is reset so only this run's session exists, and the "common" interceptor group is
     * loaded for the deep-link test's forwards.
     */
    private static void startChatWithAMessageToBob() throws Exception {
        AppEnvironmentConfigBean env = new AppEnvironmentConfigBean("test", "k", "s", new ImServer().start(), "test", "http://127.0.0.1:1/");
        DGServiceManager.register(IDGConfigService.class, () -> (IDGConfigService) Proxy.newProxyInstance(
                IDGConfigService.class.getClassLoader(), new Class<?>[]{IDGConfigService.class},
                (proxy, method, args) -> method.getName().equals("getAppEnvironmentConfig") ? env : null));
        Application app = RuntimeEnvironment.getApplication();
        FrameworkFacade.INSTANCE.init(app);
        NimCore.reset();
        new ChatModuleAppGenerated().onCreate(app);
        DGInterceptorCenter.getInstance().register("common");
        // Login finishes asynchronously, so this polls up to 200 rounds of 10 ms, about 2 s, then
        // asserts it happened.
        for (int i = 0; i < 200 && !ImManager.INSTANCE.isLoggedIn(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(ImManager.INSTANCE.isLoggedIn());
        // One P2P text message to bob gives the recent list its single session.
        NIMClient.getService(MsgService.class).sendMessage(MessageBuilder.createTextMessage("bob", SessionTypeEnum.P2P, "hi"), false);
    }
}
