/*
 * Configures the chat UI kit and offers static helpers for building media messages and encoding
 * session ids. init registers the custom attachment parser, the message view holders, a revoke
 * observer and a revoke filter. It then installs lazily created customizations for one-to-one
 * sessions, team sessions and the recent list. The session customizations pass each outgoing
 * message through checkLocalAntiSpam and build previews with getMsgDigest. The build methods
 * return null when the file does not exist, and typeSessionId and parseSessionInAndType convert
 * between a bare id plus session type and one prefixed string.
 */
package com.bratetia.module.chat.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.bratetia.module.chat.session.action.BaseAction;
import com.bratetia.module.chat.session.action.ChatFileAction;
import com.bratetia.module.chat.session.action.ChatGroupTotoAction;
import com.bratetia.module.chat.session.action.ChatLocationAction;
import com.bratetia.module.chat.session.action.ChatPictureSelectAction;
import com.bratetia.module.chat.session.action.ChatPictureTakeAction;
import com.bratetia.module.chat.session.action.ChatVideoAction;
import com.bratetia.module.chat.session.extension.CustomAttachParser;
import com.bratetia.module.chat.session.extension.CustomAttachment;
import com.bratetia.module.chat.session.extension.NormalTipsAttachment;
import com.bratetia.module.chat.session.helper.TeamNotificationHelper;
import com.bratetia.module.chat.session.viewholder.MsgViewHolderCompany;
import com.bratetia.module.chat.session.viewholder.MsgViewHolderFile;
import com.bratetia.module.chat.session.viewholder.MsgViewHolderTip;
import com.bratetia.module.chat.session.viewholder.MsgViewHolderUnknown;
import com.bratetia.module.chat.uikit.api.NimUIKit;
import com.bratetia.module.chat.uikit.api.model.recent.RecentCustomization;
import com.bratetia.module.chat.uikit.api.model.session.SessionCustomization;
import com.bratetia.module.chat.uikit.api.wrapper.NimMessageRevokeObserver;
import com.bratetia.module.chat.uikit.impl.customization.DefaultRecentCustomization;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.LocationAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.LocalAntiSpamResult;

import app.chat.ImManager;
import app.core.lib.util.tools.FileUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 会话窗口帮助类，便于开发者自己定制聊天界面。包含定制消息，定制消息展示界面按钮（聊天面板）等。
 */

public class SessionHelper {

    /**
     * Prefixes added by typeSessionId and stripped by parseSessionInAndType; their lengths, 4, 5
     * and 10, are the substring offsets used there.
     */
    private static final String SESSION_PREFIX_P2P = "p2p-";
    private static final String SESSION_PREFIX_TEAM = "team-";
    private static final String SESSION_PREFIX_SUPER_TEAM = "superTeam-";

    public final static boolean USE_LOCAL_ANTISPAM = true;

    /**
     * Each is built on first access and then reused, so repeated init calls hand the kit the same
     * customization objects.
     */
    private static SessionCustomization p2pCustomization;
    private static SessionCustomization normalTeamCustomization;
    private static SessionCustomization advancedTeamCustomization;
    private static SessionCustomization robotCustomization;
    private static RecentCustomization recentCustomization;

    public static void init() {
        // 注册自定义消息附件解析器
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
        // 注册各种扩展消息类型的展示ViewHolder
        registerViewHolders();
        // 注册消息撤回监听
        registerMsgRevokeObserver();
        // 消息撤回过滤器
        registerMsgRevokeFilter();

        NimUIKit.setCommonP2PSessionCustomization(getP2pCustomization());
        NimUIKit.setCommonTeamSessionCustomization(getTeamCustomization());

        NimUIKit.setRecentCustomization(getRecentCustomization());
    }

    private static void registerViewHolders() {
        // Maps attachment classes to the view holder that renders them in the message list; tip
        // messages also get MsgViewHolderTip through the separate tip registration.
        NimUIKit.registerMsgItemViewHolder(FileAttachment.class, MsgViewHolderFile.class);
        NimUIKit.registerMsgItemViewHolder(CustomAttachment.class, MsgViewHolderUnknown.class);
        NimUIKit.registerMsgItemViewHolder(CustomAttachment.class, MsgViewHolderCompany.class);
        NimUIKit.registerMsgItemViewHolder(NormalTipsAttachment.class, MsgViewHolderTip.class);
        NimUIKit.registerTipMsgViewHolder(MsgViewHolderTip.class);
    }

    private static void registerMsgRevokeObserver() {
        NIMClient.getService(MsgServiceObserve.class).observeRevokeMessage(
                new NimMessageRevokeObserver(), true);
    }

    private static void registerMsgRevokeFilter() {
        // Returns true for a custom company card message at any age. Text, audio, image and file
        // messages return true only within two minutes of the message time, and every other case
        // returns false.
        NimUIKit.setMsgRevokeFilter(message -> {
            if (message.getMsgType() == MsgTypeEnum.custom) {
                MsgAttachment attachment = message.getAttachment();
                if (attachment instanceof CustomAttachment) {
                    CustomAttachment customAttachment = (CustomAttachment) attachment;
                    if (TextUtils.equals("companyIssueCard", customAttachment.getCustomType())) {
                        return true;
                    }
                }
            }
            // 仅限文本、语音、图片、文件，且在两分钟内
            boolean isCaseData = false;
            switch (message.getMsgType()) {
                case text:
                case audio:
                case image:
                case file:
                    isCaseData = true;
                    break;
            }
            if (isCaseData) {
                // Example: a message sent 90 s ago has an age of 90000 ms, under the 120000 ms
                // limit, so the result is true; at 150 s it is false. A message time in the future
                // gives a negative age and also passes.
                return (System.currentTimeMillis() - (message.getTime()) < 2 * 60 * 1000);
            }
            return false;
        });
    }

    /**
     * 单聊会话定制
     */
    private static SessionCustomization getP2pCustomization() {
        if (p2pCustomization == null) {
            // createStickerAttachment returns null for every sticker while withSticker stays true;
            // outgoing messages are checked by checkLocalAntiSpam and previews come from
            // getMsgDigest.
            p2pCustomization = new SessionCustomization() {

                @Override
                public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                    super.onActivityResult(activity, requestCode, resultCode, data);
                }

                @Override
                public MsgAttachment createStickerAttachment(String category, String item) {
                    return null;
                }

                @Override
                public boolean isAllowSendMessage(final IMMessage message) {
                    return checkLocalAntiSpam(message);
                }

                @Override
                public String getMessageDigest(final IMMessage message) {
                    return getMsgDigest(message);
                }
            };

            // The list order is the order in which the actions are handed to the kit.
            ArrayList<BaseAction> actions = new ArrayList<>();
            actions.add(new ChatPictureSelectAction());
            actions.add(new ChatPictureTakeAction());
            actions.add(new ChatVideoAction());
            actions.add(new ChatFileAction());
            actions.add(new ChatLocationAction());
            p2pCustomization.actions = actions;
            p2pCustomization.withSticker = true;
        }
        return p2pCustomization;
    }

    /**
     * 群聊会话定制
     */
    private static SessionCustomization getTeamCustomization() {
        if (normalTeamCustomization == null) {
            // The same five actions as the one-to-one panel plus ChatGroupTotoAction; the team
            // listener's callbacks do nothing.
            ArrayList<BaseAction> actions = new ArrayList<>();
            actions.add(new ChatPictureSelectAction());
            actions.add(new ChatPictureTakeAction());
            actions.add(new ChatVideoAction());
            actions.add(new ChatFileAction());
            actions.add(new ChatLocationAction());
            actions.add(new ChatGroupTotoAction());
            SessionTeamCustomization.SessionTeamCustomListener listener = new SessionTeamCustomization.SessionTeamCustomListener() {
                @Override
                public void initPopupWindow(Context context, final View view, String sessionId, SessionTypeEnum sessionType) {

                }

                @Override
                public void onSelectedAccountFail() {

                }

                @Override
                public void onSelectedAccountsResult(ArrayList<String> selectedAccounts) {

                }
            };
            normalTeamCustomization = new SessionTeamCustomization(listener) {
                @Override
                public boolean isAllowSendMessage(final IMMessage message) {
                    return checkLocalAntiSpam(message);
                }

                @Override
                public String getMessageDigest(final IMMessage message) {
                    return getMsgDigest(message);
                }
            };
            normalTeamCustomization.actions = actions;
        }
        if (advancedTeamCustomization == null) {
            ArrayList<BaseAction> actions = new ArrayList<>();
            actions.add(new ChatPictureSelectAction());
            actions.add(new ChatPictureTakeAction());
            actions.add(new ChatVideoAction());
            actions.add(new ChatFileAction());
            actions.add(new ChatLocationAction());
            actions.add(new ChatGroupTotoAction());
            SessionTeamCustomization.SessionTeamCustomListener listener = new SessionTeamCustomization.SessionTeamCustomListener() {
                @Override
                public void initPopupWindow(Context context, final View view, String sessionId, SessionTypeEnum sessionType) {

                }

                @Override
                public void onSelectedAccountFail() {

                }

                @Override
                public void onSelectedAccountsResult(ArrayList<String> selectedAccounts) {

                }
            };
            advancedTeamCustomization = new SessionTeamCustomization(listener) {
                @Override
                public boolean isAllowSendMessage(final IMMessage message) {
                    return checkLocalAntiSpam(message);
                }

                @Override
                public String getMessageDigest(final IMMessage message) {
                    return getMsgDigest(message);
                }
            };
            advancedTeamCustomization.actions = actions;
        }
        return normalTeamCustomization;
    }

    private static RecentCustomization getRecentCustomization() {
        if (recentCustomization == null) {
            recentCustomization = new DefaultRecentCustomization();
        }
        return recentCustomization;
    }

    /**
     * Text and tip messages show their content, media types show a bracketed label and custom
     * messages delegate to their attachment. Anything else, including a custom message whose
     * attachment is not a CustomAttachment, ends at the ImManager unknown-message text.
     */
    private static String getMsgDigest(IMMessage message) {
        switch (message.getMsgType()) {
            case text:
            case tip:
                return message.getContent();
            case image:
                return "[图片]";
            case video:
                return "[视频]";
            case audio:
                return "[语音]";
            case location:
                LocationAttachment locationAttachment = (LocationAttachment) message.getAttachment();
                // The address follows the label with no space, while the file case below inserts
                // one: a file named report.pdf gives "[文件] report.pdf", and an empty name gives
                // just "[文件]".
                return "[位置]" + (!TextUtils.isEmpty(locationAttachment.getAddress()) ? locationAttachment.getAddress() : "");
            case notification:
                return TeamNotificationHelper.getTeamNotificationText(message.getSessionId(), message.getFromAccount(), (NotificationAttachment) message.getAttachment());
            case file:
                FileAttachment fileAttachment = (FileAttachment) message.getAttachment();
                return "[文件]" + (!TextUtils.isEmpty(fileAttachment.getDisplayName()) ? " " + fileAttachment.getDisplayName() : "");
            case custom:
                if (message.getAttachment() instanceof CustomAttachment) {
                    return ((CustomAttachment) message.getAttachment()).getMsgDigest();
                } else {
                    // break leaves the switch and reaches the unknown-message fallback below.
                    break;
                }
            default:
                break;
        }
        return ImManager.INSTANCE.getUnknownMessageText();
    }

    /**
     * 本地反垃圾检查：命中替换时改写消息内容，命中拦截时不发送，operator 为 3 时标记客户端反垃圾
     */
    private static boolean checkLocalAntiSpam(IMMessage message) {
        // With local anti-spam turned off in ImManager, every message is allowed and left
        // untouched.
        if (!ImManager.INSTANCE.isLocalAntiEnabled()) {
            return true;
        }
        // "**" is passed as the replacement string. A null result is treated as operator 0, so the
        // message is sent unchanged.
        LocalAntiSpamResult result = NIMClient.getService(MsgService.class).checkLocalAntiSpam(message.getContent(), "**");
        int operator = result == null ? 0 : result.getOperator();
        // Only operator 2 blocks sending; 1 rewrites the content in place with the checked text, 3
        // only flags the message, and any unlisted value sends it as is.
        switch (operator) {
            case 0: // 没有命中反垃圾，直接发送
                break;
            case 1:
                String content = result.getContent();
                message.setContent(content);
                break;
            case 2:
                // 拦截，不发送
                return false;
            case 3:
                // 标记客户端反垃圾
                message.setClientAntiSpam(true);

                break;
        }
        return true;
    }

    /**
     * Returns null if the file does not exist, if metadata extraction throws (for example, an
     * absent duration makes parseLong fail), if no frame can be read, or if the duration is not
     * positive.
     */
    public static IMMessage buildVideoIMMessage(String filePath, String receiverId, SessionTypeEnum sessionTypeEnum) {
        if (!FileUtils.isFileExists(filePath)) {
            return null;
        }
        IMMessage msgForSend = null;
        try {
            File file = FileUtils.getFileByPath(filePath);
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(filePath);
            long duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            // getFrameAtTime takes microseconds, so the millisecond duration is scaled by 1000: a
            // 5000 ms clip asks for the frame at 5,000,000 µs, its end. The bitmap supplies only
            // the width and height sent with the message.
            Bitmap bitmap = retriever.getFrameAtTime(duration * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
            if (bitmap != null && duration > 0) {
                msgForSend = MessageBuilder.createVideoMessage(receiverId, sessionTypeEnum,
                        file, duration, bitmap.getWidth(), bitmap.getHeight(), FileUtils.getFileName(filePath));
            }
        } catch (Exception ignored) {
        }
        return msgForSend;
    }

    public static IMMessage buildImageIMMessage(String filePath, String receiverId, SessionTypeEnum sessionTypeEnum) {
        if (!FileUtils.isFileExists(filePath)) {
            return null;
        }
        File file = FileUtils.getFileByPath(filePath);
        return MessageBuilder.createImageMessage(receiverId, sessionTypeEnum, file);
    }

    public static IMMessage buildFileIMMessage(String filePath, String fileName, String receiverId, SessionTypeEnum sessionTypeEnum) {
        if (!FileUtils.isFileExists(filePath)) {
            return null;
        }
        // A null or empty display name falls back to the name FileUtils derives from the path.
        if (TextUtils.isEmpty(fileName)) {
            fileName = FileUtils.getFileName(filePath);
        }
        return MessageBuilder.createFileMessage(receiverId, sessionTypeEnum, FileUtils.getFileByPath(filePath), fileName);
    }

    /**
     * Returns null for an empty id, a null type, or any type other than P2P, Team and SUPER_TEAM.
     * Example: id 123 with Team gives team-123.
     */
    public static String typeSessionId(String sessionId, SessionTypeEnum sessionTypeEnum) {
        if (TextUtils.isEmpty(sessionId) || sessionTypeEnum == null) {
            return null;
        }
        if (sessionTypeEnum == SessionTypeEnum.P2P) {
            return SESSION_PREFIX_P2P + sessionId;
        } else if (sessionTypeEnum == SessionTypeEnum.Team) {
            return SESSION_PREFIX_TEAM + sessionId;
        } else if (sessionTypeEnum == SessionTypeEnum.SUPER_TEAM) {
            return SESSION_PREFIX_SUPER_TEAM + sessionId;
        }
        return null;
    }

    /**
     * Inverse of typeSessionId: team-123 gives the pair (123, Team) and superTeam-9 gives (9,
     * SUPER_TEAM). The checks are case-sensitive, so superTeam- never matches team-.
     */
    public static Pair<String, SessionTypeEnum> parseSessionInAndType(String sessionId) {
        if (!TextUtils.isEmpty(sessionId)) {
            if (sessionId.startsWith(SESSION_PREFIX_P2P)) {
                return new Pair<>(sessionId.substring(4), SessionTypeEnum.P2P);
            } else if (sessionId.startsWith(SESSION_PREFIX_TEAM)) {
                return new Pair<>(sessionId.substring(5), SessionTypeEnum.Team);
            } else if (sessionId.startsWith(SESSION_PREFIX_SUPER_TEAM)) {
                return new Pair<>(sessionId.substring(10), SessionTypeEnum.SUPER_TEAM);
            }
        }
        // Any id without a known prefix, including an empty or null one, is returned unchanged as
        // a P2P id.
        return new Pair<>(sessionId, SessionTypeEnum.P2P);
    }
}
