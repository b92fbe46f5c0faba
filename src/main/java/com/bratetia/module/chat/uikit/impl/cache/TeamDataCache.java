/*
 * Keeps in-memory maps of teams and team members that follow the SDK's team events. Each
 * registered observer first writes the change into the maps and then forwards the same data to
 * NimUIKit's team-changed observable, so listeners that read the cache see the new state.
 * buildCache seeds the team map, clear empties both maps, and the providers read and write through
 * the public methods. Group notices are not kept in the maps; each one is stored under its team id
 * in a key-value store and announced through the same observable.
 */
package com.bratetia.module.chat.uikit.impl.cache;

import android.text.TextUtils;

import com.bratetia.module.chat.bean.DGGroupNotice;
import com.bratetia.module.chat.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import data.storage.KvStore;

/**
 * 群与群成员的本地缓存：SDK 的群与成员变化先进缓存，再通知 NimUIKit 的群观察者。群公告按群存入键值存储。
 */
public class TeamDataCache {

    private static final TeamDataCache instance = new TeamDataCache();

    public static TeamDataCache getInstance() {
        return instance;
    }

    /**
     * Maps team id to team. The concurrent maps let getAllTeams copy the values while an observer
     * writes, without a ConcurrentModificationException.
     */
    private final Map<String, Team> teams = new ConcurrentHashMap<>();
    /**
     * Two levels: team id maps to an inner map of account to member, so one member is found by the
     * pair (team id, account).
     */
    private final Map<String, Map<String, TeamMember>> members = new ConcurrentHashMap<>();

    /**
     * The cache is written before the notification, so a listener that calls getTeamById from its
     * callback already gets the updated team.
     */
    private final Observer<List<Team>> teamUpdateObserver = teamList -> {
        addOrUpdateTeam(teamList);
        NimUIKit.getTeamChangedObservable().notifyTeamDataUpdate(teamList);
    };

    private final Observer<Team> teamRemoveObserver = team -> {
        if (team == null) {
            return;
        }
        // Only the team entry is removed; its member map stays until onTeamRemoteHistoryRemove or
        // clear runs.
        teams.remove(team.getId());
        NimUIKit.getTeamChangedObservable().notifyTeamDataRemove(team);
    };

    private final Observer<List<TeamMember>> memberUpdateObserver = memberList -> {
        addOrUpdateTeamMembers(memberList);
        NimUIKit.getTeamChangedObservable().notifyTeamMemberDataUpdate(memberList);
    };

    private final Observer<List<TeamMember>> memberRemoveObserver = memberList -> {
        for (TeamMember member : memberList) {
            Map<String, TeamMember> map = members.get(member.getTid());
            if (map != null) {
                map.remove(member.getAccount());
            }
        }
        NimUIKit.getTeamChangedObservable().notifyTeamMemberRemove(memberList);
    };

    /**
     * Pass true to start listening and false to stop. The same observer fields are passed both
     * times, so the false call refers to the observers the true call added.
     */
    public void registerObservers(boolean register) {
        TeamServiceObserver service = NIMClient.getService(TeamServiceObserver.class);
        service.observeTeamUpdate(teamUpdateObserver, register);
        service.observeTeamRemove(teamRemoveObserver, register);
        service.observeMemberUpdate(memberUpdateObserver, register);
        service.observeMemberRemove(memberRemoveObserver, register);
    }

    /** 登录后载入本账号的群 */
    public void buildCache() {
        // Only adds or replaces the teams in the reply. Cached teams missing from the reply stay,
        // and members are not loaded here. A null result leaves the cache unchanged.
        NIMClient.getService(TeamService.class).queryTeamList().setCallback(new RequestCallbackWrapper<List<Team>>() {
            @Override
            public void onResult(int code, List<Team> result, Throwable exception) {
                if (result != null) {
                    addOrUpdateTeam(result);
                }
            }
        });
    }

    public void clear() {
        teams.clear();
        members.clear();
    }

    public void addOrUpdateTeam(List<Team> teamList) {
        if (teamList == null) {
            return;
        }
        for (Team team : teamList) {
            if (team != null) {
                teams.put(team.getId(), team);
            }
        }
    }

    public Team getTeamById(String teamId) {
        return teamId == null ? null : teams.get(teamId);
    }

    public List<Team> getAllTeams() {
        return new ArrayList<>(teams.values());
    }

    public void addOrUpdateTeamMembers(List<TeamMember> memberList) {
        if (memberList == null) {
            return;
        }
        for (TeamMember member : memberList) {
            // The first member seen for a team creates that team's inner map. For example, members
            // (t1, a) then (t1, b) give t1 -> {a, b}, and a second (t1, a) replaces the first.
            Map<String, TeamMember> map = members.get(member.getTid());
            if (map == null) {
                map = new ConcurrentHashMap<>();
                members.put(member.getTid(), map);
            }
            map.put(member.getAccount(), member);
        }
    }

    public TeamMember getTeamMember(String teamId, String account) {
        if (teamId == null || account == null) {
            return null;
        }
        Map<String, TeamMember> map = members.get(teamId);
        return map == null ? null : map.get(account);
    }

    public List<TeamMember> getTeamMemberList(String teamId) {
        Map<String, TeamMember> map = teamId == null ? null : members.get(teamId);
        // Returns a new list, so callers can change it without touching the cache. A null or
        // unknown team gives an empty list.
        return map == null ? new ArrayList<>() : new ArrayList<>(map.values());
    }

    /** 退群或解散后清掉该群的本地数据 */
    public void onTeamRemoteHistoryRemove(String teamId) {
        if (teamId == null) {
            return;
        }
        teams.remove(teamId);
        members.remove(teamId);
    }

    /** 存下群公告（包括“不再提示”）并通知群观察者 */
    public void updateGroupNotice(DGGroupNotice notice) {
        // A notice without a team id is ignored, because the team id is its storage key.
        if (notice == null || TextUtils.isEmpty(notice.getTeamId())) {
            return;
        }
        // Keeps one notice per team: saving again under the same team id overwrites the stored
        // one, and observers are told afterwards.
        KvStore.Companion.getStore("dg_im_group_notice").putParcelable(notice.getTeamId(), notice);
        NimUIKit.getTeamChangedObservable().notifyNoticeChange(notice);
    }

    public DGGroupNotice getGroupNotice(String teamId) {
        // Returns null for a null team id, or when no notice has been saved for that team.
        return teamId == null ? null : KvStore.Companion.getStore("dg_im_group_notice").getParcelable(teamId, DGGroupNotice.class, null);
    }
}
