// Stand-in for the NetEase IM SDK (NIM), which no registry serves: the members the chat code calls.
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.team.constant.TeamMemberType;

import java.util.Map;

public interface TeamMember extends java.io.Serializable {

    String getTid();

    String getAccount();

    TeamMemberType getType();

    String getTeamNick();

    boolean isInTeam();

    Map<String, Object> getExtension();

    boolean isMute();

    long getJoinTime();

    String getInvitorAccid();
}
