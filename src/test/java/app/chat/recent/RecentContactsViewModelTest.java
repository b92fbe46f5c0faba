/*
 * Builds a fake messaging session store with one team and three sent messages, then checks the two
 * recent-session view models. One must order stuck-top sessions first and then by newest message.
 * The other must keep team sessions only.
 */
package app.chat.recent;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import com.netease.nimlib.NimCore;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.session.IMMessageImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecentContactsViewModelTest {

    @Before
    public void sessions() {
        // The core is reset so that sessions from an earlier test do not leak into this one.
        NimCore.reset();
        NIMClient.getService(AuthService.class).login(new LoginInfo("me", "token"));
        NimCore.get().createTeam("t1", "Team 1", "owner");
        // The user is added to the team so that the team session belongs to this user.
        NimCore.get().addMember("t1", "me", TeamMemberType.Normal, "owner");
        // The message times 1000, 2000 and 3000 give bob the oldest session, t1 the middle one and
        // carol the newest.
        send("bob", SessionTypeEnum.P2P, 1000);
        send("t1", SessionTypeEnum.Team, 2000);
        send("carol", SessionTypeEnum.P2P, 3000);
        // Sticking bob on top must lift the oldest session above the newer ones.
        NIMClient.getService(MsgService.class).addStickTopSession("bob", SessionTypeEnum.P2P, "");
    }

    private static void send(String sessionId, SessionTypeEnum type, long time) {
        IMMessageImpl message = (IMMessageImpl) MessageBuilder.createTextMessage(sessionId, type, "hi " + sessionId);
        message.setTime(time);
        NIMClient.getService(MsgService.class).sendMessage(message, false);
    }

    private static List<String> ids(List<RecentContact> contacts) {
        List<String> ids = new ArrayList<>();
        for (RecentContact contact : contacts) {
            ids.add(contact.getContactId());
        }
        return ids;
    }

    @Test
    public void stickTopSessionComesFirstThenNewest() {
        RecentContactsViewModel viewModel = new RecentContactsViewModel();
        viewModel.loadAfterInit(true);
        ShadowLooper.idleMainLooper();
        // Worked order: bob is stuck on top, then carol at 3000 comes before t1 at 2000.
        assertEquals(List.of("bob", "carol", "t1"), ids(viewModel.getRecentContacts()));
    }

    @Test
    public void groupListKeepsTeamSessionsOnly() {
        RecentSessionViewModel viewModel = new RecentSessionViewModel();
        viewModel.loadWhenReady(true);
        ShadowLooper.idleMainLooper();
        // Only t1 is a team session, so both person-to-person sessions are dropped from the group
        // list.
        assertEquals(List.of("t1"), ids(viewModel.getRecentListLiveData().getValue()));
    }
}
