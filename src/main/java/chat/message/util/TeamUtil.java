/*
 * Resolves group-chat names and member data through the NimUIKit team and contact providers,
 * falling back to a simpler value when a lookup finds nothing. Display names try a contact alias,
 * then the member's group nickname, then the user's name, and finally the raw account. A static
 * comparator orders members by role rank. The JSON helpers turn a team's extension strings into
 * objects and never return null.
 */
package chat.message.util;

import android.text.TextUtils;

import com.bratetia.module.chat.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import app.chat.ChatConstants;
import app.chat.ImManager;

import json.JsonObject2;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * 群工具类
 *
 */

public class TeamUtil {

    /**
     * Rank for each member type, with lower ranks sorting first; memberComparator reads it.
     */
    public static final Map<TeamMemberType, Integer> memberTypeOrder = new HashMap<>(4);

    /**
     * 群成员类型排序，1.群主2.管理员3.普通成员
     */
    public static Comparator<TeamMember> memberComparator;

    static {
        memberTypeOrder.put(TeamMemberType.Owner, 0);
        memberTypeOrder.put(TeamMemberType.Manager, 1);
        memberTypeOrder.put(TeamMemberType.Normal, 2);
        memberTypeOrder.put(TeamMemberType.Apply, 3);
        memberComparator = (member1, member2) -> {
            // Null members sort after non-null ones.
            if (member1 == null) {
                return 1;
            }
            if (member2 == null) {
                return -1;
            }
            Integer r1 = memberTypeOrder.get(member1.getType());
            Integer r2 = memberTypeOrder.get(member2.getType());
            // Types missing from the table count as rank 0, the same as Owner; ranks stay within
            // 0..3, so the subtraction cannot overflow.
            return (r1 == null ? 0 : r1) - (r2 == null ? 0 : r2);
        };
    }

    public static String getDisplayName(String teamId, String account) {
        String name = NimUIKit.getContactProvider().getAlias(account);
        if (!TextUtils.isEmpty(name)) {
            return name;
        }

        // 没有别名时，查询群成员昵称
        name = getTeamMemberName(teamId, account);
        return TextUtils.isEmpty(name) ? account : name;
    }

    /**
     * 群成员昵称
     */
    public static String getTeamNick(Team team, String account) {
        // 扩展字段
        JsonObject2 tMemberNickJson = parseExtension(team);
        // Looks up the account as a key in the team's extension JSON first; if that gives no
        // non-empty value, the server-side extension's entry, or null when absent, is returned.
        String customerTeamNick = tMemberNickJson.has(account) ? tMemberNickJson.optString(account) : null;
        if (!TextUtils.isEmpty(customerTeamNick)) {
            return customerTeamNick;
        }
        // ext_server
        tMemberNickJson = parseExtServer(team);
        customerTeamNick = tMemberNickJson.has(account) ? tMemberNickJson.optString(account) : null;
        return customerTeamNick;
    }

    /**
     * Any exception, or a null team, yields an empty JsonObject2, so callers never receive null.
     */
    public static JsonObject2 parseExtServer(Team team) {
        try {
            return team == null ? new JsonObject2() : new JsonObject2(team.getExtServer());
        } catch (Exception e) {
            return new JsonObject2();
        }
    }

    public static JsonObject2 parseExtension(Team team) {
        try {
            return team == null ? new JsonObject2() : new JsonObject2(team.getExtension());
        } catch (Exception e) {
            return new JsonObject2();
        }
    }

    public static int getTeamMemberCount(String tid) {
        Team team = NimUIKit.getTeamProvider().getTeamById(tid);
        // An unknown team counts as 0 members.
        return team == null ? 0 : team.getMemberCount();
    }

    public static int getTeamIconRes(String tid) {
        return isTeamFeatureEnabled(tid) ? ChatConstants.TEAM_ICON_FEATURE : ChatConstants.TEAM_ICON_NORMAL;
    }

    public static boolean isTeamFeatureEnabled(String tid) {
        boolean res = false;
        return res;
    }

    /**
     * @param account 账号
     * @return 群成员昵称、用户名、账号
     */
    public static String getNickForDisplay(String tid, String account) {
        // The currently logged-in account is shown as "你" instead of a name.
        if (TextUtils.equals(ImManager.INSTANCE.getAccount(), account)) {
            return "你";
        }
        return getDisplayName(tid, account);
    }

    /**
     * 群成员昵称
     */
    public static String getTeamMemberName(String tid, String account) {
        Team team = NimUIKit.getTeamProvider().getTeamById(tid);
        TeamMember teamMember = team == null ? null : NimUIKit.getTeamProvider().getTeamMember(tid, account);
        String nick = teamMember == null ? null : teamMember.getTeamNick();
        // A nickname equal to the account adds nothing, so it is replaced by the user's alias or
        // name.
        if (TextUtils.isEmpty(nick) || TextUtils.equals(account, nick)) {
            nick = UserInfoUtil.getUserDisplayName(account);
        }
        return TextUtils.isEmpty(nick) ? account : nick;
    }

    /**
     * @param sessionId 群id
     * @return 群名称
     */
    public static String getTeamName(String sessionId) {
        // Falls back to the id itself when the team is unknown, and to the team id when the team's
        // name is empty.
        String name = sessionId;
        Team team = NimUIKit.getTeamProvider().getTeamById(sessionId);
        if (team != null) {
            name = TextUtils.isEmpty(team.getName()) ? team.getId() : team.getName();
        }
        return name;
    }
}
