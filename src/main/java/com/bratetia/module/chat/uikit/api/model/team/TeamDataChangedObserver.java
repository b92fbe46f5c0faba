/*
 * Listener for team changes: batches of updated Team objects, one removed Team at a time, and
 * changed group notices as DGGroupNotice.
 */
package com.bratetia.module.chat.uikit.api.model.team;

import com.bratetia.module.chat.bean.DGGroupNotice;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.List;

public interface TeamDataChangedObserver {

    void onUpdateTeams(List<Team> teams);

    void onRemoveTeam(Team team);

    void onNoticeChange(DGGroupNotice dgNotice);
}
