/*
 * Answers team, member and member-extension queries for the UIKit. The get methods read
 * TeamDataCache first; for a single team or member they fall back to a direct TeamService lookup
 * and write what it finds back into the cache. The fetch methods always ask TeamService and write
 * successful results into the cache before calling back. Extension data comes from
 * DGMemberExtensionCache, either from its cache or asynchronously from the remote side. Callbacks
 * receive a success flag, the result and the SDK code, but never the exception.
 */
package com.bratetia.module.chat.uikit.impl.provider;

import com.bratetia.module.chat.bean.DGIMUserInfo;
import com.bratetia.module.chat.uikit.api.model.SimpleCallback;
import com.bratetia.module.chat.uikit.api.model.team.TeamProvider;
import com.bratetia.module.chat.uikit.impl.cache.DGMemberExtensionCache;
import com.bratetia.module.chat.uikit.impl.cache.TeamDataCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 群数据：读 TeamDataCache，fetch 时向 TeamService 请求并写回缓存。成员扩展资料来自 DGMemberExtensionCache。
 */
public class DefaultTeamProvider implements TeamProvider {

    @Override
    public Team getTeamById(String teamId) {
        // Reads the cache first. On a miss with a non-null id it tries the SDK lookup and caches
        // any team found, so the next call is answered from the map. A null id returns null
        // without calling the SDK.
        Team team = TeamDataCache.getInstance().getTeamById(teamId);
        if (team == null && teamId != null) {
            team = NIMClient.getService(TeamService.class).queryTeamBlock(teamId);
            if (team != null) {
                TeamDataCache.getInstance().addOrUpdateTeam(Collections.singletonList(team));
            }
        }
        return team;
    }

    @Override
    public void fetchTeamById(String teamId, SimpleCallback<Team> callback) {
        NIMClient.getService(TeamService.class).queryTeam(teamId).setCallback(new RequestCallbackWrapper<Team>() {
            @Override
            public void onResult(int code, Team result, Throwable exception) {
                // Success needs both the success code and a non-null team, and only then is the
                // cache updated.
                boolean success = code == ResponseCode.RES_SUCCESS && result != null;
                if (success) {
                    TeamDataCache.getInstance().addOrUpdateTeam(Collections.singletonList(result));
                }
                if (callback != null) {
                    // The callback is optional; the cache write above happens whether or not one
                    // is given.
                    callback.onResult(success, result, code);
                }
            }
        });
    }

    @Override
    public List<Team> getAllTeams() {
        return TeamDataCache.getInstance().getAllTeams();
    }

    @Override
    public TeamMember getTeamMember(String teamId, String account) {
        // Follows the same cache-then-SDK order as getTeamById, keyed by team id and account. If
        // either is null, the result is null.
        TeamMember member = TeamDataCache.getInstance().getTeamMember(teamId, account);
        if (member == null && teamId != null && account != null) {
            member = NIMClient.getService(TeamService.class).queryTeamMemberBlock(teamId, account);
            if (member != null) {
                TeamDataCache.getInstance().addOrUpdateTeamMembers(Collections.singletonList(member));
            }
        }
        return member;
    }

    @Override
    public void fetchTeamMember(String teamId, String account, SimpleCallback<TeamMember> callback) {
        NIMClient.getService(TeamService.class).queryTeamMember(teamId, account).setCallback(new RequestCallbackWrapper<TeamMember>() {
            @Override
            public void onResult(int code, TeamMember result, Throwable exception) {
                boolean success = code == ResponseCode.RES_SUCCESS && result != null;
                if (success) {
                    TeamDataCache.getInstance().addOrUpdateTeamMembers(Collections.singletonList(result));
                }
                if (callback != null) {
                    callback.onResult(success, result, code);
                }
            }
        });
    }

    @Override
    public List<TeamMember> getTeamMemberList(String teamId) {
        // Reads the cache only. Members that were never fetched or pushed by the SDK are missing,
        // and an unknown team gives an empty list; use fetchTeamMemberList to load them.
        return TeamDataCache.getInstance().getTeamMemberList(teamId);
    }

    @Override
    public void fetchTeamMemberList(String teamId, SimpleCallback<List<TeamMember>> callback) {
        NIMClient.getService(TeamService.class).queryMemberList(teamId).setCallback(new RequestCallbackWrapper<List<TeamMember>>() {
            @Override
            public void onResult(int code, List<TeamMember> result, Throwable exception) {
                // An empty list counts as success and caches nothing.
                boolean success = code == ResponseCode.RES_SUCCESS && result != null;
                if (success) {
                    TeamDataCache.getInstance().addOrUpdateTeamMembers(result);
                }
                if (callback != null) {
                    callback.onResult(success, result, code);
                }
            }
        });
    }

    @Override
    public DGIMUserInfo getUserExtension(String sessionId, String userId, SessionTypeEnum sessionType) {
        // Uses false for isFromContact.
        return getUserExtension(sessionId, userId, sessionType, false);
    }

    @Override
    public DGIMUserInfo getUserExtension(String sessionId, String userId, SessionTypeEnum sessionType, boolean isFromContact) {
        // The extension cache takes the user id before the session id, the reverse of this
        // method's parameter order.
        return DGMemberExtensionCache.INSTANCE.getUserExtension(userId, sessionId, sessionType);
    }

    @Override
    public void getUserExtensionAsync(String sessionId, String userId, SessionTypeEnum sessionType, SimpleCallback<DGIMUserInfo> callback) {
        DGMemberExtensionCache.INSTANCE.getUserExtensionFormRemote(userId, sessionId, sessionType, true, new RequestCallbackWrapper<DGIMUserInfo>() {
            @Override
            public void onResult(int code, DGIMUserInfo result, Throwable exception) {
                if (callback != null) {
                    // Success depends only on the code, so a successful call may still deliver a
                    // null result.
                    callback.onResult(code == ResponseCode.RES_SUCCESS, result, code);
                }
            }
        });
    }

    @Override
    public List<DGIMUserInfo> getUserExtension(List<String> ids, String sessionId, SessionTypeEnum sessionType) {
        // Keeps only the ids that resolve, so the list can be shorter than ids and positions need
        // not match. For example, ids [a, b, c] with b unknown give the entries for a and c only.
        List<DGIMUserInfo> result = new ArrayList<>();
        if (ids != null) {
            for (String id : ids) {
                DGIMUserInfo user = getUserExtension(sessionId, id, sessionType);
                if (user != null) {
                    result.add(user);
                }
            }
        }
        return result;
    }

    @Override
    public void getUserExtensionAsync(List<String> ids, String sessionId, SessionTypeEnum sessionType, SimpleCallback<List<DGIMUserInfo>> callback) {
        // A null id list is sent as an empty list.
        List<String> accounts = ids == null ? new ArrayList<>() : new ArrayList<>(ids);
        DGMemberExtensionCache.INSTANCE.getUserExtensionFormRemote(new ArrayList<String>(accounts), sessionId, sessionType, true, new RequestCallbackWrapper<List<DGIMUserInfo>>() {
            @Override
            public void onResult(int code, List<DGIMUserInfo> result, Throwable exception) {
                if (callback != null) {
                    callback.onResult(code == ResponseCode.RES_SUCCESS, result, code);
                }
            }
        });
    }
}
