/*
 * Drives the page's neteaseIM bridge function end to end against an ImServer that is started once
 * for the class. startChat sets the app up the way it starts: it registers a config service that
 * points at the server, inits the framework, resets NimCore, creates the chat module and opens a
 * bridge page. Most tests first log in with refreshIMSession, then check the page's answer text,
 * the NIM client state, the intents the app started, and activities that Robolectric builds from
 * those intents. Group tests set up teams directly on NimCore before asking the bridge.
 */
package chat.function.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetia.library.base.FrameworkFacade;
import com.bratetia.library.doraemonkit.DokitContainerActivity;
import com.bratetia.library.router.impl.application.DokitModuleAppGenerated;
import com.bratetia.module.chat.R;
import com.bratetia.library.router.impl.application.ChatModuleAppGenerated;
import com.bratetia.library.router.impl.service.DGServiceManager;
import com.bratetia.module.base.service.IDGConfigService;
import com.bratetia.module.chat.session.activity.ChatSessionPageActivity;
import com.bratetia.module.model.config.AppEnvironmentConfigBean;
import com.netease.nimlib.NimCore;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum;
import com.tencent.smtt.bridge.core.invoke.BridgeTestPage;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;

import app.chat.ImManager;
import server.im.ImServer;

/** The neteaseIM bridge function from the page, with the chat module started as the app starts it, against the IM server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImJsBridgeTest {

    /**
     * Shared by every test in the class, and set once by startServer before any of them runs.
     */
    private static String baseUrl;

    @BeforeClass
    public static void startServer() throws Exception {
        baseUrl = new ImServer().start();
    }

    private static BridgeTestPage startChat() {
        // The server's base URL goes into the environment config, and it is the only thing that
        // ties the chat module to the local server.
        AppEnvironmentConfigBean env = new AppEnvironmentConfigBean("test", "k", "s", baseUrl, "test", "http://127.0.0.1:1/");
        // Registered through a factory lambda; the proxy answers getAppEnvironmentConfig with env
        // and null to every other method.
        DGServiceManager.register(IDGConfigService.class, () -> (IDGConfigService) Proxy.newProxyInstance(
                IDGConfigService.class.getClassLoader(), new Class<?>[]{IDGConfigService.class},
                (proxy, method, args) -> method.getName().equals("getAppEnvironmentConfig") ? env : null));
        // Runs anew in every test, so the NimCore reset and the module's onCreate happen each
        // time, while baseUrl stays the one server.
        Application app = RuntimeEnvironment.getApplication();
        FrameworkFacade.INSTANCE.init(app);
        NimCore.reset();
        new ChatModuleAppGenerated().onCreate(app);
        return BridgeTestPage.open(AppCompatActivity.class);
    }

    @Test
    public void loginThenConversationListAndOpenConversation() throws Exception {
        BridgeTestPage page = startChat();

        String answer = page.call("neteaseIM", "{\"action\":\"refreshIMSession\"}");
        // A successful login answers with the account "im" plus DEMO_UID and role 1, and both the
        // NIM client and ImManager must agree that the user is logged in.
        assertTrue(answer, answer.contains("\"res\":\"1\"") && answer.contains("im" + ImServer.DEMO_UID) && answer.contains("\"role\":1"));
        assertEquals(StatusCode.LOGINED, NIMClient.getStatus());
        assertTrue(ImManager.INSTANCE.isLoggedIn());

        answer = page.call("neteaseIM", "{\"action\":\"openConversation\",\"data\":{\"conversationId\":\"p2p-bob\","
                + "\"message\":{\"type\":\"text\",\"data\":{\"content\":\"hello bob\"}}}}");
        assertTrue(answer, answer.contains("\"res\":\"1\""));
        // Opening a conversation starts ChatSessionPageActivity with the full conversation id,
        // prefix included, as chat_session_id.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatSessionPageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("p2p-bob", opened.getStringExtra("chat_session_id"));

        // The session page opened from that intent sends the page's message: it shows in the list and in the recent list.
        ChatSessionPageActivity session = Robolectric.buildActivity(ChatSessionPageActivity.class, opened).setup().get();
        // Runs the work that the activity posted to the main looper, so the message has been sent
        // before the list is counted.
        ShadowLooper.idleMainLooper();
        RecyclerView list = session.getMessageFragment().requireView().findViewById(R.id.messageListView);
        assertEquals(1, list.getAdapter().getItemCount());
        // The recent contact is keyed by "bob", without the "p2p-" prefix, and its content is the
        // text the page supplied.
        RecentContact recent = NIMClient.getService(MsgService.class).queryRecentContactsBlock().get(0);
        assertEquals("bob", recent.getContactId());
        assertEquals("hello bob", recent.getContent());
    }

    @Test
    public void showUidOpensTheQrCodeOfTheImAccount() throws Exception {
        BridgeTestPage page = startChat();
        page.call("neteaseIM", "{\"action\":\"refreshIMSession\"}");
        // The Dokit module is created only here, after login, ahead of showUID, which starts its
        // container activity.
        new DokitModuleAppGenerated().onCreate(RuntimeEnvironment.getApplication());
        String answer = page.call("neteaseIM", "{\"action\":\"showUID\"}");
        assertTrue(answer, answer.contains("\"res\":\"1\""));

        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        DokitContainerActivity screen = Robolectric.buildActivity(DokitContainerActivity.class, opened).setup().get();
        // The first fragment of the container holds the QR screen whose title and image are
        // checked below.
        View view = screen.getSupportFragmentManager().getFragments().get(0).requireView();
        TextView title = view.findViewById(com.bratetia.library.doraemonkit.R.id.tv_qr_code_title);
        assertEquals("当前IM用户ID", title.getText().toString());
        ImageView image = view.findViewById(com.bratetia.library.doraemonkit.R.id.iv_qr_code);
        Bitmap qr = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The drawable's pixels are copied into an int array and decoded with ZXing, so the code
        // is checked by what it encodes rather than by its image.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        // The QR carries the same account that refreshIMSession reported.
        assertEquals("im" + ImServer.DEMO_UID, text);
    }

    @Test
    public void aSecondConversationOpenedOnTheOpenSessionPageSendsItsMessage() throws Exception {
        BridgeTestPage page = startChat();
        page.call("neteaseIM", "{\"action\":\"refreshIMSession\"}");
        ActivityController<ChatSessionPageActivity> session =
                Robolectric.buildActivity(ChatSessionPageActivity.class, open(page, "bob", "hello bob")).setup();
        ShadowLooper.idleMainLooper();
        // The page asks for a second conversation while the first is on the screen: the open page takes it as a new intent.
        session.newIntent(open(page, "carol", "hello carol"));
        ShadowLooper.idleMainLooper();
        RecyclerView list = session.get().getMessageFragment().requireView().findViewById(R.id.messageListView);
        // One item means the open page now shows only carol's conversation. The conversation list
        // below shows that both messages were still sent.
        assertEquals(1, list.getAdapter().getItemCount());
        String answer = page.call("neteaseIM", "{\"action\":\"getConversationList\"}");
        assertTrue(answer, answer.contains("\"lastMsgDesc\":\"hello carol\"") && answer.contains("\"lastMsgDesc\":\"hello bob\""));
    }

    /**
     * Asks the bridge to open "p2p-" plus account with a text message. getNextStartedActivity
     * takes that intent off Robolectric's queue, so successive calls each return their own intent.
     */
    private static Intent open(BridgeTestPage page, String account, String text) throws Exception {
        page.call("neteaseIM", "{\"action\":\"openConversation\",\"data\":{\"conversationId\":\"p2p-" + account
                + "\",\"message\":{\"type\":\"text\",\"data\":{\"content\":\"" + text + "\"}}}}");
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void groupInfoAnswersTheTeamFieldsAsItsData() throws Exception {
        BridgeTestPage page = startChat();
        // The team is created without a login, so getGroupInfo answers from NimCore's team data
        // alone.
        NimCore.get().createTeam("t1", "Team 1", "owner");
        String answer = page.call("neteaseIM", "{\"action\":\"getGroupInfo\",\"data\":{\"groupId\":\"t1\"}}");
        assertTrue(answer, answer.contains("\"data\":{\"groupId\":\"t1\",\"groupName\":\"Team 1\"")
                && answer.contains("\"owner\":\"owner\"") && answer.contains("\"isGroupDismissed\":false"));
    }

    @Test
    public void emptyConversationIdAndUnknownActionFail() throws Exception {
        BridgeTestPage page = startChat();
        String answer = page.call("neteaseIM", "{\"action\":\"openConversation\",\"data\":{\"conversationId\":\"\"}}");
        // An empty conversationId is rejected with code 10002, the same code the function uses
        // when the id is left out entirely.
        assertTrue(answer, answer.contains("\"res\":\"0\"") && answer.contains("10002"));
        answer = page.call("neteaseIM", "{\"action\":\"noSuchAction\"}");
        // An unknown action gets errCode 10004 from the function itself, and its answer must not
        // contain "not found".
        assertTrue(answer, answer.contains("\"res\":\"0\"") && answer.contains("\"errCode\":10004") && !answer.contains("not found"));
    }

    @Test
    public void openConversationWithoutItsIdAsksForIt() throws Exception {
        // The page leaves conversationId (and data) out: the function's own check answers 10002, not an invoke error.
        String answer = startChat().call("neteaseIM", "{\"action\":\"openConversation\"}");
        assertTrue(answer, answer.contains("\"res\":\"0\"") && answer.contains("\"errCode\":10002"));
    }

    @Test
    public void groupApplicationsAndInvitationsAnswerFromTheTeam() throws Exception {
        BridgeTestPage page = startChat();
        page.call("neteaseIM", "{\"action\":\"refreshIMSession\"}");
        // The logged-in account, which is used below as the applicant and invitee.
        String me = NimCore.get().account();
        // Verify types Free, Apply and Private each give a different answer to applyToGroup. The
        // invitations from owner are what the accept and reject steps below act on.
        NimCore.get().createTeam("free", "Free", "owner").setVerifyType(VerifyTypeEnum.Free);
        NimCore.get().createTeam("apply", "Apply", "owner").setVerifyType(VerifyTypeEnum.Apply);
        NimCore.get().createTeam("private", "Private", "owner").setVerifyType(VerifyTypeEnum.Private);
        NimCore.get().invite("private", me, "owner");
        NimCore.get().invite("apply", me, "owner");

        // Free lets the user in at once, so a second apply answers alreadyIn. Apply only queues
        // the request and adds no member. Private refuses with 403.
        assertTrue(apply(page, "free").contains("\"applyStatus\":\"passed\""));
        assertNotNull(NimCore.get().teamMember("free", me));
        assertTrue(apply(page, "free").contains("\"applyStatus\":\"alreadyIn\""));
        assertTrue(apply(page, "apply").contains("\"applyStatus\":\"waitForPass\""));
        assertNull(NimCore.get().teamMember("apply", me));
        assertTrue(apply(page, "private").contains("\"errCode\":403"));

        // Only a pending invitation from that invitor can be answered, so "stranger" gets 404.
        // Rejecting a second time also gets 404, because the first reject already used up the
        // invitation.
        assertTrue(invitation(page, "accept", "private", "stranger").contains("\"errCode\":404"));
        assertTrue(invitation(page, "accept", "private", "owner").contains("\"res\":\"1\""));
        assertNotNull(NimCore.get().teamMember("private", me));
        assertTrue(invitation(page, "reject", "apply", "owner").contains("\"res\":\"1\""));
        assertTrue(invitation(page, "reject", "apply", "owner").contains("\"errCode\":404"));
        assertNull(NimCore.get().teamMember("apply", me));
    }

    /**
     * The answer is prefixed to "InviteToGroup", so "accept" and "reject" become
     * acceptInviteToGroup and rejectInviteToGroup.
     */
    private static String invitation(BridgeTestPage page, String answer, String groupId, String invitor) throws Exception {
        return page.call("neteaseIM", "{\"action\":\"" + answer + "InviteToGroup\",\"data\":{\"groupId\":\"" + groupId
                + "\",\"invitorId\":\"" + invitor + "\"}}");
    }

    private static String apply(BridgeTestPage page, String groupId) throws Exception {
        return page.call("neteaseIM", "{\"action\":\"applyToGroup\",\"data\":{\"groupId\":\"" + groupId + "\"}}");
    }
}
