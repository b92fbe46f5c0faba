/*
 * Declares how chat UI code reads teams and team members: each get method returns a value straight
 * away, while each fetch method delivers its result later through a SimpleCallback.
 * Implementations must also supply the IMemberExtensionProvider methods this interface extends.
 */
package com.bratetia.module.chat.uikit.api.model.team;

import com.bratetia.module.chat.uikit.api.model.SimpleCallback;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

/**
 * 群与群成员数据提供者：get 读本地缓存，fetch 向 SDK 请求并更新缓存。
 */
public interface TeamProvider extends IMemberExtensionProvider {

    Team getTeamById(String teamId);

    void fetchTeamById(String teamId, SimpleCallback<Team> callback);

    List<Team> getAllTeams();

    TeamMember getTeamMember(String teamId, String account);

    void fetchTeamMember(String teamId, String account, SimpleCallback<TeamMember> callback);

    List<TeamMember> getTeamMemberList(String teamId);

    void fetchTeamMemberList(String teamId, SimpleCallback<List<TeamMember>> callback);
}
