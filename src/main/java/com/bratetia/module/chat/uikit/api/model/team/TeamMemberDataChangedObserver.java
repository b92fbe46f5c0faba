/*
 * Listener for team member changes: updated and removed TeamMember batches arrive in separate
 * calls, and member extension data arrives as DGIMUserInfo lists.
 */
package com.bratetia.module.chat.uikit.api.model.team;

import com.bratetia.module.chat.bean.DGIMUserInfo;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

public interface TeamMemberDataChangedObserver {
    void onUpdateTeamMember(List<TeamMember> members);

    void onRemoveTeamMember(List<TeamMember> members);

    void onUpdateTeamMemberExtension(List<DGIMUserInfo> dgTeamMembers);
}
