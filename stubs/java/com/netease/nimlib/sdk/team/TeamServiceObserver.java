// Stand-in for the NetEase IM SDK (NIM), which no registry serves: the members the chat code calls.
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.NimCore;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

/**
 * A class here, whereas the SDK declares TeamServiceObserver as an interface obtained through
 * NIMClient.getService.
 */
public class TeamServiceObserver {

    public void observeTeamUpdate(Observer<List<Team>> observer, boolean register) {
        NimCore.get().teamUpdate.register(observer, register);
    }

    public void observeTeamRemove(Observer<Team> observer, boolean register) {
        NimCore.get().teamRemove.register(observer, register);
    }

    public void observeMemberUpdate(Observer<List<TeamMember>> observer, boolean register) {
        NimCore.get().memberUpdate.register(observer, register);
    }

    public void observeMemberRemove(Observer<List<TeamMember>> observer, boolean register) {
        NimCore.get().memberRemove.register(observer, register);
    }
}
