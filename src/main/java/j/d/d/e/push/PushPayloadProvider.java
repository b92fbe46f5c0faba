/*
 * Supplies the IM SDK with custom offline-push text, title and payload maps for outgoing messages.
 * getPushPayload and getRemoteExtension both start from buildBasePayload, which merges the current
 * user's extension map with title, sender role, team name, conversation id, nickname and avatar.
 * getPushPayload then adds collapse and push-type keys and builds one view intent URI that it
 * writes into four vendor-specific blocks. getPushContent and getPushTitle are read separately,
 * but getPushTitle is also called inside buildBasePayload, so both maps carry the title. The only
 * shared state is the constant URI scheme.
 */
package j.d.d.e.push;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.bratetia.module.chat.bean.DGIMRoleEnum;
import com.bratetia.module.chat.bean.DGIMUserInfo;
import com.bratetia.module.chat.session.SessionHelper;
import com.bratetia.module.chat.uikit.api.NimUIKit;
import com.bratetia.module.chat.uikit.api.model.main.CustomPushContentProvider;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import app.module.common.log.Logger2;
import app.chat.ImManager;
import chat.message.util.TeamUtil;
import chat.message.util.UserInfoUtil;
import json.JsonException;
import json.JsonObject2;

import java.util.HashMap;
import java.util.Map;

public class PushPayloadProvider implements CustomPushContentProvider {
    private final static String scheme = "yst";

    /**
     * Builds the map that is sent with every message; each call returns a new HashMap owned by the
     * caller, which getPushPayload then adds to.
     */
    public final Map<String, Object> buildBasePayload(IMMessage message) {
        NimUserInfo nimUserInfo = NIMClient.getService(UserService.class).getUserInfo(ImManager.INSTANCE.getAccount());
        Map<String, Object> payload = new HashMap<>();
        // The extension map goes in first, so any key it shares with the later puts (for example
        // "role" or "nickname") is overwritten by the value computed here.
        if (nimUserInfo != null && nimUserInfo.getExtensionMap() != null) {
            payload.putAll(nimUserInfo.getExtensionMap());
        }
        String pushTitle = getPushTitle(message);
        if (!TextUtils.isEmpty(pushTitle)) {
            payload.put("pushTitle", pushTitle);
        }
        String sessionId = message.getSessionId();
        SessionTypeEnum sessionType = message.getSessionType();

        // Role and roleName depend on the sender's extension info; when the sender has none,
        // neither key is present, rather than present with a null value.
        DGIMUserInfo userExtension = UserInfoUtil.getUserExtension2(message.getFromAccount());
        if (userExtension != null) {
            payload.put("role", DGIMRoleEnum.get(userExtension.getAccountType()).id);
            payload.put("roleName", userExtension.getDefaultOrg());
        }
        if (message.getSessionType() == SessionTypeEnum.Team) {
            payload.put("groupName", TeamUtil.getTeamName(sessionId));
        }
        // The conversation id is typed by session type, and the nickname and avatar are looked up
        // for the session, not the sender.
        payload.put("conversationId", SessionHelper.typeSessionId(sessionId, sessionType));
        payload.put("nickname", UserInfoUtil.getSessionDisplayName(ImManager.INSTANCE.getAccount(), sessionType, sessionId));
        payload.put("avatarUrl", UserInfoUtil.getUserAvatar(sessionId, sessionType));

        return payload;
    }


    public final String buildIntentUri(SessionTypeEnum sessionType, String account) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(String.format("%s://openConversation?id=%s&pushType=nim", scheme, SessionHelper.typeSessionId(account, sessionType))));
        return intent.toUri(Intent.URI_INTENT_SCHEME);
    }

    /**
     * Nests {click_action: {type: 1, intent: uri}} under "hwField"; if the JSON puts throw, the
     * trace is printed and the payload is left without that key.
     */
    public final void putHuaweiField(Map<String, Object> payload, String intentUri) {
        //华为
        JsonObject2 hi = new JsonObject2();
        JsonObject2 clickActionIntent = new JsonObject2();
        try {
            clickActionIntent.put("type", 1);
            clickActionIntent.put("intent", intentUri);
            hi.put("click_action", clickActionIntent);
            payload.put("hwField", hi);
        } catch (JsonException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other three blocks, these keys are written flat into the top-level payload rather
     * than under a nested field.
     */
    public final void putXiaomiField(Map<String, Object> payload, String intentUri) {
        payload.put("intent_uri", intentUri);
        payload.put("notify_effect", "2");
        payload.put("channel_id", "high_system");

    }

    /**
     * The argument named attach receives the intent URI from getPushPayload, so the click URL here
     * is that same intent string.
     */
    public final void putOppoField(Map<String, Object> payload, String attach) {
        //oppo
        Map<String, Object> oppoOfflinePushField = new HashMap<>();
        oppoOfflinePushField.put("click_action_type", 5);
        oppoOfflinePushField.put("channel_id", "yst_im");
        oppoOfflinePushField.put("click_action_url", attach);
        payload.put("oppoField", oppoOfflinePushField);
    }

    public final void putVivoField(Map<String, Object> payload, String attach) {
        //vivo
        Map<String, Object> vivoOfflinePushField = new HashMap<>();
        vivoOfflinePushField.put("classification", 1);
        vivoOfflinePushField.put("skipType", 3);
        vivoOfflinePushField.put("skipContent", attach);
        payload.put("vivoField", vivoOfflinePushField);
    }

    /**
     * Returns the SDK's message digest. In team sessions it prefixes the session display name,
     * e.g. "Design: [image]". It returns null if the matching session customization is not
     * registered; in the team case that happens before any digest is built.
     */
    @Override
    public String getPushContent(IMMessage message) {
        String content = null;
        if (message.getSessionType() == SessionTypeEnum.P2P) {
            content = NimUIKit.getCommonP2PSessionCustomization() == null ? null : NimUIKit.getCommonP2PSessionCustomization().getMessageDigest(message);
        } else {
            if (NimUIKit.getCommonTeamSessionCustomization() == null) {
                return null;
            }
            content = NimUIKit.getCommonTeamSessionCustomization().getMessageDigest(message);
            String sessionDisplayName = UserInfoUtil.getSessionDisplayName(ImManager.INSTANCE.getAccount(), message.getSessionType(), message.getSessionId());
            if (!TextUtils.isEmpty(sessionDisplayName)) {
                content = sessionDisplayName + ": " + content;
            }
        }
        return content;
    }

    /**
     * 第三方推送文案复写提供
     */
    @Override
    public Map<String, Object> getPushPayload(IMMessage message) {
        // The null guard must come before buildBasePayload, which dereferences the message
        // immediately.
        if (message == null) {
            return null;
        }

        Map<String, Object> payload = buildBasePayload(message);
        payload.put("apns-collapse-id", message.getUuid());
        payload.put("pushType", "nim");


        String sessionId = message.getSessionId();
        // For one-to-one chats the URI id is built from the current user's own account; for other
        // session types it uses the session id.
        String account = sessionId;
        if (message.getSessionType() == SessionTypeEnum.P2P) {
            account = ImManager.INSTANCE.getAccount();
        }
        String intentUri = buildIntentUri(message.getSessionType(), account);
        Logger2.log("----->intentUri:%s", intentUri);
        // One URI string is shared by all four vendor blocks, so every vendor's click opens the
        // same conversation target.
        putHuaweiField(payload, intentUri);
        putVivoField(payload, intentUri);
        putOppoField(payload, intentUri);
        putXiaomiField(payload, intentUri);
        Logger2.log("----payload:%s", payload.toString());
        return payload;
    }

    /**
     * 获取推送标题
     */
    @Override
    public String getPushTitle(IMMessage message) {
        String title = null;
        if (message.getSessionType() == SessionTypeEnum.P2P) {
            title = UserInfoUtil.getSessionName(ImManager.INSTANCE.getAccount(), message.getSessionType());
            DGIMUserInfo userExtension = UserInfoUtil.getMessageUserInfo(message, true);
            if (userExtension != null && !TextUtils.isEmpty(userExtension.getDefaultOrg())) {
                title = title == null ? "" : title + "@" + userExtension.getDefaultOrg();
            }
        } else {
            title = UserInfoUtil.getSessionName(message.getSessionId(), message.getSessionType());
        }

        return title;
    }

    /**
     * Unlike getPushPayload, this returns only the base map, with no collapse id, pushType or
     * vendor blocks.
     */
    @Override
    public Map<String, Object> getRemoteExtension(IMMessage message) {
        if (message == null) {
            return null;
        }
        return buildBasePayload(message);
    }


}
