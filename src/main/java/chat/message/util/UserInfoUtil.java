/*
 * Resolves session avatars, display names and extended user profiles for one-to-one and group
 * sessions through the NimUIKit providers. Name lookups cascade from contact alias to team
 * nickname to user name, ending at the raw id. Extended profiles come either from a message's
 * remote extension map, parsed on the spot, or from the user-info or team provider, directly or
 * through a callback.
 */
package chat.message.util;

import android.text.TextUtils;

import com.bratetia.module.chat.bean.DGIMRoleEnum;
import com.bratetia.module.chat.bean.DGIMUserInfo;
import com.bratetia.module.chat.uikit.api.NimUIKit;
import com.bratetia.module.chat.uikit.api.model.SimpleCallback;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import json.JsonObject2;

import java.util.Map;

public class UserInfoUtil {

    public static String getUserAvatar(String sessionId, SessionTypeEnum sessionType) {
        String avatar = null;
        if (sessionType == SessionTypeEnum.P2P) {
            UserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo(sessionId);
            avatar = userInfo != null ? userInfo.getAvatar() : null;
        } else if (sessionType == SessionTypeEnum.Team) {
            Team team = NimUIKit.getTeamProvider().getTeamById(sessionId);
            avatar = team != null ? team.getIcon() : null;
        } else {
            // For session types other than P2P and Team, the session id itself is returned as the
            // avatar value.
            avatar = sessionId;
        }
        return avatar;
    }

    /**
     * 获取用户昵称
     */
    public static String getUserDisplayName(String sessionId) {
        String name = NimUIKit.getContactProvider().getAlias(sessionId);
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        UserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo(sessionId);
        name = userInfo != null ? userInfo.getName() : null;
        return TextUtils.isEmpty(name) ? sessionId : name;
    }

    public static String getSessionDisplayName(String sessionId, SessionTypeEnum sessionType, String tid) {
        String name = NimUIKit.getContactProvider().getAlias(sessionId);
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        String teamNick = sessionType == SessionTypeEnum.Team ? TeamUtil.getDisplayName(tid, sessionId) : null;
        // A team name equal to the session id means no real nickname was found, so the user's own
        // name is tried instead.
        name = TextUtils.isEmpty(teamNick) || TextUtils.equals(teamNick, sessionId) ? getUserDisplayName(sessionId) : teamNick;
        return name;
    }

    public static DGIMUserInfo parseUserInfo(Map<String, Object> remoteExtensionMap) {
        DGIMUserInfo userInfo = null;
        try {
            // A null or empty map returns null, and any exception during parsing also returns null
            // instead of a partly filled object.
            if (remoteExtensionMap != null && !remoteExtensionMap.isEmpty()) {
                JsonObject2 json = new JsonObject2(remoteExtensionMap);
                userInfo = new DGIMUserInfo();
                // "roleName" takes priority over "name" when both keys exist.
                String name = json.optString(!json.has("roleName") ? "name" : "roleName");
                userInfo.setDefaultOrg(name);
                // A numeric "role" takes precedence over "type", and a "type" other than "corp" or
                // "org" leaves the account type unset.
                if (json.has("role")) {
                    DGIMRoleEnum roleEnum = DGIMRoleEnum.get(json.optInt("role"));
                    userInfo.setAccountType(roleEnum.accountType);
                } else if (json.has("type")) {
                    String type = json.optString("type");
                    if (TextUtils.equals(type, "corp")) {
                        userInfo.setAccountType(DGIMRoleEnum.ENTERPRISE.accountType);
                    } else if (TextUtils.equals(type, "org")) {
                        userInfo.setAccountType(DGIMRoleEnum.GOVERNMENT.accountType);
                    }
                }
            }
        } catch (Exception e) {
            return null;
        }
        return userInfo;
    }

    public static DGIMUserInfo getMessageUserInfo(IMMessage message, boolean owner) {
        DGIMUserInfo userInfo = message == null ? null : parseUserInfo(message.getRemoteExtension());
        // The provider's stored extension is used as a fallback only when owner is true and the
        // message carried none.
        if (userInfo == null && owner && message != null) {
            userInfo = getUserExtension2(message.getFromAccount());
        }
        return userInfo;

    }

    /**
     * 获取用户扩展信息
     */
    public static DGIMUserInfo getUserExtension2(String account) {
        return NimUIKit.getUserInfoProvider().getUserExtension(account);
    }

    public static void fetchUserExtension(String sessionId, SessionTypeEnum sessionType, String tId, SimpleCallback<DGIMUserInfo> resultCallback) {
        if (sessionType == SessionTypeEnum.P2P) {
            NimUIKit.getUserInfoProvider().getUserExtensionAsync(sessionId, resultCallback);
        } else if (sessionType == SessionTypeEnum.Team) {
            // Team and SUPER_TEAM make the same team-provider call, with the session type passed
            // through to tell them apart.
            NimUIKit.getTeamProvider().getUserExtensionAsync(sessionId, tId, sessionType, resultCallback);
        } else if (sessionType == SessionTypeEnum.SUPER_TEAM) {
            NimUIKit.getTeamProvider().getUserExtensionAsync(sessionId, tId, sessionType, resultCallback);
        } else if (resultCallback != null) {
            // Other session types report failure with code 414 and no data, and a null callback is
            // simply skipped.
            resultCallback.onResult(false, null, 414);
        }
    }

    public static String getSessionName(String sessionId, SessionTypeEnum sessionType) {
        if (sessionType == SessionTypeEnum.P2P) {
            return getUserDisplayName(sessionId);
        } else if (sessionType == SessionTypeEnum.Team) {
            return TeamUtil.getTeamName(sessionId);
        }
        // Sessions that are neither P2P nor Team use their id as the name.
        return sessionId;
    }
}
