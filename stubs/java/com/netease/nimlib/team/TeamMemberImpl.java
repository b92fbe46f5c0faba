// Stand-in for the NetEase IM SDK (NIM), which no registry serves: the members the chat code calls.
package com.netease.nimlib.team;

import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.Map;

public class TeamMemberImpl implements TeamMember {

    private final String tid;
    private final String account;
    private TeamMemberType type;
    private String teamNick;
    private boolean inTeam = true;
    private boolean mute;
    private final long joinTime = System.currentTimeMillis();
    private final String invitorAccid;
    private Map<String, Object> extension;

    public TeamMemberImpl(String tid, String account, TeamMemberType type, String invitorAccid) {
        this.tid = tid;
        this.account = account;
        this.type = type;
        this.invitorAccid = invitorAccid;
    }

    @Override
    public String getTid() {
        return tid;
    }

    @Override
    public String getAccount() {
        return account;
    }

    @Override
    public TeamMemberType getType() {
        return type;
    }

    public void setType(TeamMemberType type) {
        this.type = type;
    }

    @Override
    public String getTeamNick() {
        return teamNick;
    }

    public void setTeamNick(String teamNick) {
        this.teamNick = teamNick;
    }

    @Override
    public boolean isInTeam() {
        return inTeam;
    }

    public void setInTeam(boolean inTeam) {
        this.inTeam = inTeam;
    }

    @Override
    public Map<String, Object> getExtension() {
        return extension;
    }

    @Override
    public boolean isMute() {
        // Always false in this stub, as nothing sets it, unlike the SDK, which reports whether the
        // member is muted in the team.
        return mute;
    }

    @Override
    public long getJoinTime() {
        return joinTime;
    }

    @Override
    public String getInvitorAccid() {
        return invitorAccid;
    }
}
