/*
 * Checks the group info page for two teams built in login against a local IM server. In t1, "me"
 * is the owner and bob a member; in t2, bob is the owner and "me" a normal member. This lets one
 * account see both the owner and the member layout. login is public, and other test classes call
 * it as shared setup. open starts the page for a team and idles the main looper so loaded team
 * data reaches the views. The exit test follows the click through the confirmation dialog, then
 * checks the SDK's stored member, history and recent session.
 */
package com.bratetia.module.chat.group.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bratetia.library.base.FrameworkFacade;
import com.bratetia.library.router.impl.service.DGServiceManager;
import com.bratetia.module.base.service.IDGConfigService;
import com.bratetia.module.model.config.AppEnvironmentConfigBean;
import com.bratetia.module.chat.R;
import com.bratetia.module.chat.uikit.api.NimUIKit;
import com.netease.nimlib.NimCore;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;

import app.chat.ChatStringResources;
import app.chat.ImManager;
import server.im.ImServer;

/** The group info page of a team: its name and member count, and the entries a member's role allows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatGroupInfoActivityTest {

    @Before
    public void login() throws Exception {
        // The IM server's start URL fills the fourth slot, and the last slot gets a fixed local
        // address.
        AppEnvironmentConfigBean env = new AppEnvironmentConfigBean("test", "k", "s", new ImServer().start(), "test", "http://127.0.0.1:1/");
        // The same config proxy as elsewhere: only getAppEnvironmentConfig returns a value, and
        // every other method returns null.
        DGServiceManager.register(IDGConfigService.class, () -> (IDGConfigService) Proxy.newProxyInstance(
                IDGConfigService.class.getClassLoader(), new Class<?>[]{IDGConfigService.class},
                (proxy, method, args) -> method.getName().equals("getAppEnvironmentConfig") ? env : null));
        Application app = RuntimeEnvironment.getApplication();
        FrameworkFacade.INSTANCE.init(app);
        // NimCore is reset before NimUIKit.init, so the teams created below are the ones this test
        // works with.
        NimCore.reset();
        NimUIKit.init(app);
        // Logs in as "me" and gives ImManager the same account, so the page judges roles for "me".
        NIMClient.getService(AuthService.class).login(new LoginInfo("me", "token"));
        ImManager.INSTANCE.setAccount("me");
        // createTeam takes the team ID, name and owner. addMember takes the team, the account, the
        // member type and the account adding it.
        NimCore.get().createTeam("t1", "Team 1", "me");
        NimCore.get().addMember("t1", "bob", TeamMemberType.Normal, "me");
        NimCore.get().createTeam("t2", "Team 2", "bob");
        NimCore.get().addMember("t2", "me", TeamMemberType.Normal, "bob");
    }

    /**
     * The chat_session_id extra carries the team ID. The idle after setup lets the loaded team
     * data reach the views before any assertion.
     */
    private static ChatGroupInfoActivity open(String teamId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatGroupInfoActivity.class).putExtra("chat_session_id", teamId);
        ChatGroupInfoActivity activity = Robolectric.buildActivity(ChatGroupInfoActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void ownerSeesNameCountAndMuteButNoExit() {
        ChatGroupInfoActivity activity = open("t1");
        assertEquals("Team 1", ((TextView) activity.findViewById(R.id.infoText5)).getText().toString());
        // The count is 2, the owner plus bob. It is formatted with the page's own string resource,
        // so the check does not depend on its wording.
        assertEquals(activity.getString(R.string.chat_member_count, 2), ((TextView) activity.findViewById(R.id.infoText4)).getText().toString());
        // For the owner, the exit entry infoText1 is hidden and topLine is shown.
        assertEquals(View.GONE, activity.findViewById(R.id.infoText1).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.topLine).getVisibility());
    }

    @Test
    public void normalMemberSeesExitButNoMute() {
        ChatGroupInfoActivity activity = open("t2");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.infoText1).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.topLine).getVisibility());
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given text, or
     * null. Views that are not groups end the loop at once.
     */
    private static View findText(View view, CharSequence text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void confirmedExitLeavesTheTeamAndClosesThePage() {
        // Sending a message first gives t2 a history and a recent entry, and the final assertions
        // require exit to remove both.
        NIMClient.getService(MsgService.class).sendMessage(MessageBuilder.createTextMessage("t2", SessionTypeEnum.Team, "bye"), false);
        ChatGroupInfoActivity activity = open("t2");
        activity.findViewById(R.id.infoText1).performClick();
        ShadowLooper.idleMainLooper();
        // The dialog is looked up by the tag it was shown with. The earlier idle lets its fragment
        // transaction commit.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("showExitTeamDialog");
        // The confirm button is found by its label, read from the same string resource.
        findText(dialog.requireView(), activity.getString(ChatStringResources.exitTeamConfirm)).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(activity.isFinishing());
        // A null member record means "me" is no longer in t2.
        assertNull(NimCore.get().teamMember("t2", "me"));
        assertTrue(NimCore.get().history("t2", SessionTypeEnum.Team).isEmpty());
        assertNull(NimCore.get().recent("t2", SessionTypeEnum.Team));
    }
}
