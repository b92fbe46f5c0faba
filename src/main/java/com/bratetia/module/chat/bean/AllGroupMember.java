/*
 * Implements TeamMember as a fixed entry for one team id, whose account is always
 * ALL_GROUP_MEMBER_ID and whose nickname is a constant string. GroupMemberViewHolder recognizes it
 * by type and gives it the all-member icon. It reports itself as in the team and unmuted, with
 * join time 0.
 */
package com.bratetia.module.chat.bean;

import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.Map;

public class AllGroupMember implements TeamMember {

    public static String ALL_GROUP_MEMBER_ID = "0";

    private final String tId;

    public AllGroupMember(String tId) {
        this.tId = tId;
    }

    @Override
    public String getAccount() {
        return ALL_GROUP_MEMBER_ID;
    }

    @Override
    public String getTid() {
        return tId;
    }

    @Override
    public String getTeamNick() {
        return "所有人";
    }

    @Override
    public String getInvitorAccid() {
        return null;
    }

    @Override
    public boolean isMute() {
        return false;
    }

    @Override
    public long getJoinTime() {
        return 0;
    }

    /**
     * getType and getExtension return null here, so code reading them from any TeamMember must
     * allow for null.
     */
    @Override
    public TeamMemberType getType() {
        return null;
    }

    @Override
    public boolean isInTeam() {
        return true;
    }

    @Override
    public Map<String, Object> getExtension() {
        return null;
    }
}
