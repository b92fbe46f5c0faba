// Stand-in for the NetEase IM SDK (NIM), which no registry serves: the members the chat code calls.
package com.netease.nimlib;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.LocalAntiSpamResult;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;
import com.netease.nimlib.sdk.msg.model.ShowNotificationWhenRevokeFilter;
import com.netease.nimlib.sdk.msg.model.StickTopSessionInfo;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.RecentContactImpl;
import com.netease.nimlib.team.TeamImpl;
import com.netease.nimlib.team.TeamMemberImpl;
import com.netease.nimlib.user.NimUserInfoImpl;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The in-memory IM "server and client" of the stand-in: the logged-in account, users, teams and
 * their members, the invitations teams hold, each session's messages and the
 * recent list. Every change raises the observers the services registered. The IM server's data
 * (users, teams with their owner, verify type, members, invitations and messages) is read from
 * the data file server/im/nim-server.json on the class path when the process starts; a login
 * brings the messages of the account's teams to this device.
 */
public class NimCore {

    public static final String DATA_FILE = "server/im/nim-server.json";

    private static NimCore instance = load(new NimCore());

    public static NimCore get() {
        return instance;
    }

    /** Forgets everything: an IM server without users, teams or messages. */
    public static synchronized void reset() {
        instance = new NimCore();
    }

    private static NimCore load(NimCore core) {
        InputStream in = NimCore.class.getClassLoader().getResourceAsStream(DATA_FILE);
        if (in == null) {
            return core;
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject data = JsonParser.parseReader(reader).getAsJsonObject();
            for (JsonElement e : data.getAsJsonArray("users")) {
                JsonObject user = e.getAsJsonObject();
                core.user(user.get("account").getAsString()).update(UserInfoFieldEnum.Name, user.get("name").getAsString());
            }
            for (JsonElement e : data.getAsJsonArray("teams")) {
                JsonObject t = e.getAsJsonObject();
                String id = t.get("id").getAsString();
                String owner = t.get("owner").getAsString();
                core.createTeam(id, t.get("name").getAsString(), owner)
                        .setVerifyType(VerifyTypeEnum.valueOf(t.get("verifyType").getAsString()));
                for (JsonElement member : t.getAsJsonArray("members")) {
                    core.addMember(id, member.getAsString(), TeamMemberType.Normal, owner);
                }
                for (JsonElement invitation : t.getAsJsonArray("invitations")) {
                    JsonObject i = invitation.getAsJsonObject();
                    core.invite(id, i.get("account").getAsString(), i.get("inviter").getAsString());
                }
                List<IMMessage> messages = new ArrayList<>();
                for (JsonElement message : t.getAsJsonArray("messages")) {
                    JsonObject m = message.getAsJsonObject();
                    IMMessage im = MessageBuilder.createTextMessage(id, SessionTypeEnum.Team, m.get("text").getAsString());
                    im.setFromAccount(m.get("from").getAsString());
                    ((IMMessageImpl) im).setFromNick(core.user(im.getFromAccount()).getName());
                    ((IMMessageImpl) im).setTime(System.currentTimeMillis() - m.get("minutesAgo").getAsLong() * 60_000L);
                    messages.add(im);
                }
                core.teamMessages.put(id, messages);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return core;
    }

    private StatusCode status = StatusCode.UNLOGIN;
    private String account;
    private final Map<String, NimUserInfoImpl> users = new LinkedHashMap<>();
    private final Map<String, TeamImpl> teams = new LinkedHashMap<>();
    private final Map<String, Map<String, TeamMemberImpl>> members = new HashMap<>();
    /** teamId -> invited account -> inviter, for invitations not answered yet */
    private final Map<String, Map<String, String>> invitations = new HashMap<>();
    /** teamId -> the messages the IM server holds for the team */
    private final Map<String, List<IMMessage>> teamMessages = new HashMap<>();
    private final Map<String, List<IMMessage>> history = new HashMap<>();
    private final Map<String, RecentContactImpl> recents = new LinkedHashMap<>();
    private final Map<String, StickTopSessionInfo> stickTop = new LinkedHashMap<>();
    private final Set<String> mutedAccounts = new HashSet<>();
    private final Set<String> antiSpamWords = new HashSet<>();
    private String chattingAccount;
    private SessionTypeEnum chattingType = SessionTypeEnum.None;
    private MsgAttachmentParser attachmentParser;
    private ShowNotificationWhenRevokeFilter revokeFilter;

    public final ObserverList<StatusCode> onlineStatus = new ObserverList<>();
    public final ObserverList<List<IMMessage>> receiveMessage = new ObserverList<>();
    public final ObserverList<IMMessage> msgStatus = new ObserverList<>();
    public final ObserverList<List<RecentContact>> recentContact = new ObserverList<>();
    public final ObserverList<RecentContact> recentContactDeleted = new ObserverList<>();
    public final ObserverList<RevokeMsgNotification> revokeMessage = new ObserverList<>();
    public final ObserverList<List<Team>> teamUpdate = new ObserverList<>();
    public final ObserverList<Team> teamRemove = new ObserverList<>();
    public final ObserverList<List<TeamMember>> memberUpdate = new ObserverList<>();
    public final ObserverList<List<TeamMember>> memberRemove = new ObserverList<>();

    static String key(String sessionId, SessionTypeEnum type) {
        return (type == null ? SessionTypeEnum.P2P : type).name() + "/" + sessionId;
    }

    // ---- status and login

    public synchronized StatusCode status() {
        return status;
    }

    public synchronized String account() {
        return account;
    }

    public void setStatus(StatusCode code) {
        synchronized (this) {
            if (status == code) {
                return;
            }
            status = code;
        }
        onlineStatus.raise(code);
    }

    /** Logs the account in; the account becomes a known user. */
    public int login(LoginInfo info) {
        // The login finishes at once on the calling thread and asks no server, unlike the SDK's
        // login, which is an asynchronous request whose result comes back later through a
        // callback.
        if (info == null || !info.valid()) {
            setStatus(StatusCode.PWD_ERROR);
            return ResponseCode.RES_EUNAUTHORIZED;
        }
        setStatus(StatusCode.LOGINING);
        synchronized (this) {
            account = info.getAccount();
            user(account);
        }
        setStatus(StatusCode.LOGINED);
        for (Team team : myTeams()) {
            List<IMMessage> messages;
            synchronized (this) {
                messages = teamMessages.getOrDefault(team.getId(), Collections.emptyList());
            }
            for (IMMessage message : messages) {
                if (info.getAccount().equals(message.getFromAccount())) {
                    saveLocal(message, true, message.getTime());
                } else {
                    receive(message);
                }
            }
        }
        return ResponseCode.RES_SUCCESS;
    }

    public void logout() {
        synchronized (this) {
            account = null;
        }
        setStatus(StatusCode.UNLOGIN);
    }

    /** Another device took the account over. */
    public void kickOut() {
        setStatus(StatusCode.KICK_BY_OTHER_CLIENT);
    }

    // ---- users

    public synchronized NimUserInfoImpl user(String account) {
        NimUserInfoImpl user = users.get(account);
        if (user == null && account != null) {
            user = new NimUserInfoImpl(account);
            users.put(account, user);
        }
        return user;
    }

    public synchronized NimUserInfoImpl findUser(String account) {
        return users.get(account);
    }

    public synchronized List<NimUserInfo> searchUsers(String keyword) {
        List<NimUserInfo> result = new ArrayList<>();
        for (NimUserInfoImpl user : users.values()) {
            if (contains(user.getName(), keyword) || contains(user.getAccount(), keyword)) {
                result.add(user);
            }
        }
        return result;
    }

    public synchronized boolean isNeedMessageNotify(String account) {
        return !mutedAccounts.contains(account);
    }

    public synchronized void setMessageNotify(String account, boolean notify) {
        if (notify) {
            mutedAccounts.remove(account);
        } else {
            mutedAccounts.add(account);
        }
    }

    // ---- teams

    /** Creates (or returns) a team; the creator is its owner. */
    public TeamImpl createTeam(String teamId, String name, String creator) {
        TeamImpl team;
        synchronized (this) {
            team = teams.get(teamId);
            if (team == null) {
                team = new TeamImpl(teamId, name == null ? teamId : name, creator);
                teams.put(teamId, team);
            }
        }
        if (creator != null) {
            addMember(teamId, creator, TeamMemberType.Owner, null);
        }
        return team;
    }

    public synchronized TeamImpl team(String teamId) {
        return teams.get(teamId);
    }

    public synchronized List<Team> myTeams() {
        List<Team> result = new ArrayList<>();
        for (TeamImpl team : teams.values()) {
            if (teamMember(team.getId(), account) != null) {
                result.add(team);
            }
        }
        return result;
    }

    public synchronized List<Team> searchTeams(String keyword) {
        List<Team> result = new ArrayList<>();
        for (Team team : myTeams()) {
            if (contains(team.getName(), keyword) || contains(team.getId(), keyword)) {
                result.add(team);
            }
        }
        return result;
    }

    public TeamMemberImpl addMember(String teamId, String account, TeamMemberType type, String invitor) {
        TeamMemberImpl member;
        TeamImpl team;
        synchronized (this) {
            team = teams.get(teamId);
            if (team == null) {
                return null;
            }
            Map<String, TeamMemberImpl> map = members.get(teamId);
            if (map == null) {
                map = new LinkedHashMap<>();
                members.put(teamId, map);
            }
            member = map.get(account);
            if (member == null) {
                member = new TeamMemberImpl(teamId, account, type, invitor);
                map.put(account, member);
            }
            user(account);
        }
        memberUpdate.raise(Collections.singletonList(member));
        teamUpdate.raise(Collections.singletonList(team));
        return member;
    }

    public boolean removeMember(String teamId, String account) {
        TeamMemberImpl member;
        synchronized (this) {
            Map<String, TeamMemberImpl> map = members.get(teamId);
            member = map == null ? null : map.remove(account);
        }
        if (member == null) {
            return false;
        }
        member.setInTeam(false);
        memberRemove.raise(Collections.singletonList(member));
        if (account != null && account.equals(account())) {
            teamRemove.raise(team(teamId));
        }
        return true;
    }

    public synchronized TeamMemberImpl teamMember(String teamId, String account) {
        Map<String, TeamMemberImpl> map = members.get(teamId);
        return map == null || account == null ? null : map.get(account);
    }

    public synchronized List<TeamMember> teamMembers(String teamId) {
        Map<String, TeamMemberImpl> map = members.get(teamId);
        return map == null ? new ArrayList<>() : new ArrayList<>(map.values());
    }

    /** The team holds an invitation of the account from the inviter. */
    public synchronized void invite(String teamId, String account, String inviter) {
        invitations.computeIfAbsent(teamId, id -> new HashMap<>()).put(account, inviter);
    }

    /** Takes back the team's invitation of the account from the inviter; whether it held one. */
    public synchronized boolean takeInvitation(String teamId, String account, String inviter) {
        Map<String, String> invited = invitations.get(teamId);
        return invited != null && inviter != null && inviter.equals(invited.get(account)) && invited.remove(account) != null;
    }

    public void updateTeam(TeamImpl team) {
        teamUpdate.raise(Collections.singletonList(team));
    }

    // ---- messages

    public synchronized void registerParser(MsgAttachmentParser parser) {
        attachmentParser = parser;
    }

    /** The custom attachment as the receiving side decodes it, through the registered parser. */
    public synchronized MsgAttachment parseCustom(String json) {
        return attachmentParser == null || json == null ? null : attachmentParser.parse(json);
    }

    public synchronized void setRevokeFilter(ShowNotificationWhenRevokeFilter filter) {
        revokeFilter = filter;
    }

    public synchronized void setChatting(String account, SessionTypeEnum type) {
        chattingAccount = account;
        chattingType = type;
    }

    public synchronized void addAntiSpamWord(String word) {
        antiSpamWords.add(word);
    }

    /**
     * Words come only from addAntiSpamWord, and a hit is always replaced, so the operator is only
     * 0 or 1. The SDK's local anti-spam library can also ask for the message to be blocked or
     * checked by the server.
     */
    public synchronized LocalAntiSpamResult checkAntiSpam(String content, String replacement) {
        if (content == null) {
            return new LocalAntiSpamResult(0, null);
        }
        String checked = content;
        for (String word : antiSpamWords) {
            checked = checked.replace(word, replacement);
        }
        return new LocalAntiSpamResult(checked.equals(content) ? 0 : 1, checked);
    }

    /** Sends a message of this account: it lands in its session and in the recent list. */
    public int send(IMMessage message) {
        // The outcome is a response code returned at once, where the SDK's message sending reports
        // it later through the callback of the future it returns.
        if (message == null || TextUtils.isEmpty(message.getSessionId())) {
            return ResponseCode.RES_EPARAM;
        }
        String me = account();
        if (status() != StatusCode.LOGINED || me == null) {
            message.setStatus(MsgStatusEnum.fail);
            msgStatus.raise(message);
            return ResponseCode.RES_EUNAUTHORIZED;
        }
        if (message.getSessionType() == SessionTypeEnum.Team && teamMember(message.getSessionId(), me) == null) {
            message.setStatus(MsgStatusEnum.fail);
            msgStatus.raise(message);
            return ResponseCode.RES_ENONEXIST;
        }
        message.setFromAccount(me);
        message.setDirect(MsgDirectionEnum.Out);
        message.setStatus(MsgStatusEnum.success);
        if (message instanceof IMMessageImpl) {
            IMMessageImpl impl = (IMMessageImpl) message;
            // The server id comes from the nanosecond clock on this device, where in the real
            // service the IM server assigns it.
            impl.setServerId(System.nanoTime());
            impl.setFromNick(user(me).getName());
        }
        RecentContactImpl recent = store(message, false);
        msgStatus.raise(message);
        recentContact.raise(Collections.singletonList(recent));
        return ResponseCode.RES_SUCCESS;
    }

    /** A message from another account arrives at this device. */
    public void receive(IMMessage message) {
        message.setDirect(MsgDirectionEnum.In);
        message.setStatus(MsgStatusEnum.unread);
        if (message.getMsgType() == MsgTypeEnum.custom && message.getAttachment() != null) {
            MsgAttachment parsed = parseCustom(message.getAttachment().toJson(false));
            if (parsed != null) {
                message.setAttachment(parsed);
            }
        }
        RecentContactImpl recent = store(message, true);
        receiveMessage.raise(Collections.singletonList(message));
        recentContact.raise(Collections.singletonList(recent));
    }

    /** Stores a message on this device only, at the given time. */
    public void saveLocal(IMMessage message, boolean notify, long time) {
        if (message instanceof IMMessageImpl) {
            ((IMMessageImpl) message).setTime(time);
        }
        message.setStatus(MsgStatusEnum.success);
        RecentContactImpl recent = store(message, false);
        if (notify) {
            receiveMessage.raise(Collections.singletonList(message));
            recentContact.raise(Collections.singletonList(recent));
        }
    }

    private synchronized RecentContactImpl store(IMMessage message, boolean incoming) {
        String key = key(message.getSessionId(), message.getSessionType());
        List<IMMessage> list = history.get(key);
        if (list == null) {
            list = new ArrayList<>();
            history.put(key, list);
        }
        boolean known = false;
        for (IMMessage m : list) {
            if (m.isTheSame(message)) {
                known = true;
                break;
            }
        }
        if (!known) {
            list.add(message);
        }
        RecentContactImpl recent = recents.get(key);
        if (recent == null) {
            recent = new RecentContactImpl(message.getSessionId(), message.getSessionType());
            recents.put(key, recent);
        }
        recent.setLastMsg(message);
        boolean chatting = MsgService.MSG_CHATTING_ACCOUNT_ALL.equals(chattingAccount)
                || message.getSessionId().equals(chattingAccount) && message.getSessionType() == chattingType;
        if (incoming && !known && !chatting) {
            recent.setUnreadCount(recent.getUnreadCount() + 1);
        }
        return recent;
    }

    /** The messages of a session, oldest first. */
    public synchronized List<IMMessage> history(String sessionId, SessionTypeEnum type) {
        List<IMMessage> list = history.get(key(sessionId, type));
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public synchronized List<IMMessage> search(String sessionId, SessionTypeEnum type, String keyword) {
        List<IMMessage> result = new ArrayList<>();
        for (IMMessage m : history(sessionId, type)) {
            if (contains(m.getContent(), keyword)) {
                result.add(m);
            }
        }
        return result;
    }

    public synchronized void clearHistory(String sessionId, SessionTypeEnum type) {
        history.remove(key(sessionId, type));
    }

    public boolean deleteMessage(IMMessage message) {
        boolean removed;
        synchronized (this) {
            List<IMMessage> list = history.get(key(message.getSessionId(), message.getSessionType()));
            removed = list != null && list.removeIf(m -> m.isTheSame(message));
        }
        return removed;
    }

    /** Withdraws a sent message: gone from the session, the revoke observers hear of it. */
    public int revoke(IMMessage message) {
        if (!deleteMessage(message)) {
            return ResponseCode.RES_ENONEXIST;
        }
        RevokeMsgNotification notification = new RevokeMsgNotification(message, account());
        ShowNotificationWhenRevokeFilter filter;
        synchronized (this) {
            filter = revokeFilter;
        }
        if (filter != null) {
            filter.showNotification(notification);
        }
        revokeMessage.raise(notification);
        return ResponseCode.RES_SUCCESS;
    }

    public synchronized List<RecentContact> recents() {
        List<RecentContact> list = new ArrayList<>(recents.values());
        list.sort((a, b) -> Long.compare(b.getTime(), a.getTime()));
        return list;
    }

    public synchronized RecentContactImpl recent(String sessionId, SessionTypeEnum type) {
        return recents.get(key(sessionId, type));
    }

    /** Puts a recent contact the code changed back into the list and tells the observers. */
    public void updateRecent(RecentContact contact) {
        if (contact == null) {
            return;
        }
        RecentContact stored;
        synchronized (this) {
            String key = key(contact.getContactId(), contact.getSessionType());
            stored = recents.get(key);
            if (stored == null) {
                RecentContactImpl impl = new RecentContactImpl(contact.getContactId(), contact.getSessionType());
                recents.put(key, impl);
                stored = impl;
            }
            if (stored != contact) {
                stored.setExtension(contact.getExtension());
                stored.setTag(contact.getTag());
            }
        }
        recentContact.raise(Collections.singletonList(stored));
    }

    public void deleteRecent(String sessionId, SessionTypeEnum type) {
        RecentContact removed;
        synchronized (this) {
            removed = recents.remove(key(sessionId, type));
        }
        if (removed != null) {
            recentContactDeleted.raise(removed);
        }
    }

    public void clearUnread(String sessionId, SessionTypeEnum type) {
        RecentContactImpl recent = recent(sessionId, type);
        if (recent != null && recent.getUnreadCount() > 0) {
            recent.setUnreadCount(0);
            recentContact.raise(Collections.singletonList(recent));
        }
    }

    public synchronized int totalUnread() {
        int count = 0;
        for (RecentContactImpl recent : recents.values()) {
            count += recent.getUnreadCount();
        }
        return count;
    }

    // ---- stick top

    public synchronized boolean isStickTop(String sessionId, SessionTypeEnum type) {
        return stickTop.containsKey(key(sessionId, type));
    }

    public synchronized StickTopSessionInfo addStickTop(String sessionId, SessionTypeEnum type) {
        StickTopSessionInfo info = new StickTopSessionInfo(sessionId, type, System.currentTimeMillis());
        stickTop.put(key(sessionId, type), info);
        return info;
    }

    public synchronized boolean removeStickTop(String sessionId, SessionTypeEnum type) {
        return stickTop.remove(key(sessionId, type)) != null;
    }

    public synchronized List<StickTopSessionInfo> stickTopSessions() {
        return new ArrayList<>(stickTop.values());
    }

    private static boolean contains(String text, String keyword) {
        return text != null && keyword != null && !keyword.isEmpty()
                && text.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT));
    }
}
