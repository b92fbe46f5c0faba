// Stand-in for the NetEase IM SDK (NIM), which no registry serves: the members the chat code calls.
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.NimCore;
import com.netease.nimlib.NimFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.team.TeamImpl;

import java.util.List;

public class TeamService {

    /** the IM server's answers to an application: sent for approval, already a member */
    private static final int APPLY_WAITS = 808;
    private static final int ALREADY_IN = 809;
    /** a team that takes members by invitation only refuses applications */
    private static final int INVITATION_ONLY = 403;

    private static <T> InvocationFuture<T> noTeam() {
        return NimFuture.failed(ResponseCode.RES_ENONEXIST);
    }

    public InvocationFuture<List<Team>> queryTeamList() {
        return NimFuture.success(NimCore.get().myTeams());
    }

    public Team queryTeamBlock(String teamId) {
        return NimCore.get().team(teamId);
    }

    public InvocationFuture<Team> queryTeam(String teamId) {
        Team team = NimCore.get().team(teamId);
        return team == null ? noTeam() : NimFuture.success(team);
    }

    public InvocationFuture<Team> searchTeam(String teamId) {
        return queryTeam(teamId);
    }

    public InvocationFuture<List<Team>> searchTeamsByKeyword(String keyword) {
        return NimFuture.success(NimCore.get().searchTeams(keyword));
    }

    public InvocationFuture<List<TeamMember>> queryMemberList(String teamId) {
        return NimCore.get().team(teamId) == null ? noTeam() : NimFuture.success(NimCore.get().teamMembers(teamId));
    }

    public TeamMember queryTeamMemberBlock(String teamId, String account) {
        return NimCore.get().teamMember(teamId, account);
    }

    public InvocationFuture<TeamMember> queryTeamMember(String teamId, String account) {
        TeamMember member = NimCore.get().teamMember(teamId, account);
        return member == null ? noTeam() : NimFuture.success(member);
    }

    /**
     * Applies to join a team, as its verify type lets in: a member is already in; a free team takes
     * the account at once; a team that checks applications has it wait for approval; a private team
     * takes no applications.
     */
    public InvocationFuture<Team> applyJoinTeam(String teamId, String postscript) {
        NimCore core = NimCore.get();
        TeamImpl team = core.team(teamId);
        if (team == null) {
            return noTeam();
        }
        if (core.teamMember(teamId, core.account()) != null) {
            return NimFuture.failed(ALREADY_IN);
        }
        switch (team.getVerifyType()) {
            case Free:
                core.addMember(teamId, core.account(), TeamMemberType.Normal, null);
                return NimFuture.success(team);
            case Apply:
                return NimFuture.failed(APPLY_WAITS);
            default:
                return NimFuture.failed(INVITATION_ONLY);
        }
    }

    /** Accepts the team's invitation from the inviter: the account becomes a member. */
    public InvocationFuture<Void> acceptInvite(String teamId, String inviter) {
        NimCore core = NimCore.get();
        if (core.team(teamId) == null || !core.takeInvitation(teamId, core.account(), inviter)) {
            return noTeam();
        }
        core.addMember(teamId, core.account(), TeamMemberType.Normal, inviter);
        return NimFuture.success(null);
    }

    /** Declines the team's invitation from the inviter: the invitation is gone. */
    public InvocationFuture<Void> declineInvite(String teamId, String inviter, String reason) {
        NimCore core = NimCore.get();
        return core.team(teamId) != null && core.takeInvitation(teamId, core.account(), inviter)
                ? NimFuture.success(null) : noTeam();
    }

    public InvocationFuture<Void> quitTeam(String teamId) {
        NimCore core = NimCore.get();
        return core.removeMember(teamId, core.account()) ? NimFuture.success(null) : noTeam();
    }

    public InvocationFuture<Void> muteTeam(String teamId, TeamMessageNotifyTypeEnum notifyType) {
        TeamImpl team = NimCore.get().team(teamId);
        if (team == null) {
            return noTeam();
        }
        team.setMessageNotifyType(notifyType);
        NimCore.get().updateTeam(team);
        return NimFuture.success(null);
    }

    public InvocationFuture<Void> muteAllTeamMember(String teamId, boolean mute) {
        TeamImpl team = NimCore.get().team(teamId);
        if (team == null) {
            return noTeam();
        }
        team.setAllMute(mute);
        NimCore.get().updateTeam(team);
        return NimFuture.success(null);
    }
}
