/*
 * Drives ContactSearchViewModel.searchAll against the NIM core, which is reset and seeded
 * in-process with one team the logged-in user belongs to and one user. Both the team and the user
 * match the keyword. The boolean argument limits a search to groups. Results reach the LiveData
 * only after the main looper runs.
 */
package app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.bratetia.module.chat.bean.SearchResultBean;
import com.netease.nimlib.NimCore;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactSearchViewModelTest {

    @Test
    public void creatingAChatRoomSearchesGroupsOnly() {
        // Resetting first clears SDK state left by other tests, before the login and the seed data
        // are added.
        NimCore.reset();
        NIMClient.getService(AuthService.class).login(new LoginInfo("me", "token"));
        NimCore.get().createTeam("t1", "Design team", "owner");
        // Making "me" a member is what lets the team show up in a search by this user.
        NimCore.get().addMember("t1", "me", TeamMemberType.Normal, "owner");
        NimCore.get().user("designer");

        ContactSearchViewModel viewModel = new ContactSearchViewModel();
        // True restricts the search to teams, so the user results below are expected to stay null
        // rather than become an empty list.
        viewModel.searchAll("design", true);
        ShadowLooper.idleMainLooper();

        List<SearchResultBean> teams = viewModel.getTeamResults().getValue();
        assertEquals(1, teams.size());
        assertEquals("t1", teams.get(0).getSessionId());
        assertEquals(SessionTypeEnum.Team, teams.get(0).getSessionType());
        assertNull(viewModel.getUserResults().getValue());

        // With false, the same keyword also finds the user "designer".
        viewModel.searchAll("design", false);
        ShadowLooper.idleMainLooper();
        assertEquals("designer", viewModel.getUserResults().getValue().get(0).getSessionId());
    }
}
