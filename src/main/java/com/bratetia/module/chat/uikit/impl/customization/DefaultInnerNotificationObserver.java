/*
 * Shows an in-app floating banner at the top of the foreground activity when IM messages arrive.
 * onEvent takes each batch from the SDK. It drops the batch when no activity is on top, or when
 * the top one is a BaseObserverActivity. It then filters each message through isShowNotify, which
 * checks its age against startUpTime, its sender and its type, and through the session's notify or
 * mute setting. Each message that passes gets its own EasyFloat window, tagged with the message
 * UUID. initNotificationMessageView fills in the avatar, title and digest from the message's
 * remote extension and wires a click that opens the target and closes the window by that tag.
 */
package com.bratetia.module.chat.uikit.impl.customization;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bratetia.library.router.impl.DGRouter;
import com.bratetia.library.uikit.easyfloat.EasyFloat;
import com.bratetia.library.uikit.easyfloat.enums.SidePattern;
import com.bratetia.module.base.constant.PageKey;
import com.bratetia.module.chat.bean.DGIMRoleEnum;
import com.bratetia.module.chat.session.extension.CustomAttachment;
import com.bratetia.module.chat.uikit.api.NimUIKit;
import com.bratetia.module.chat.uikit.common.ui.imageview.HeadImageView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import app.chat.ImManager;
import app.chat.LayoutIds;
import app.chat.ViewIds;
import chat.base.BaseObserverActivity;
import app.chat.message.MessageUtils;
import chat.message.util.TeamUtil;
import chat.message.util.UserInfoUtil;
import app.module.common.log.Logger2;
import app.util.ActivityUtil;
import app.common.util.StatusBarUtils;
import app.platform.common.util.device.VibrateUtil;

import java.util.List;
import java.util.Map;

public class DefaultInnerNotificationObserver implements Observer<List<IMMessage>> {

    /**
     * Wall-clock time in milliseconds treated as startup. Messages timestamped more than two
     * seconds before it never produce a banner.
     */
    private final long startUpTime;

    public DefaultInnerNotificationObserver() {
        // Without an explicit time, the moment this observer is constructed counts as startup.
        this(System.currentTimeMillis());
    }

    public DefaultInnerNotificationObserver(long startUpTime) {
        this.startUpTime = startUpTime;
    }

    private void initNotificationMessageView(View view, IMMessage imMessage) {

        // The cast assumes the container's layout params are MarginLayoutParams; any other type
        // throws ClassCastException here.
        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) view.findViewById(ViewIds.notificationContainer).getLayoutParams();
        // 添加margin 适配刘海屏，防止content view 被内容挡住
        layoutParams.topMargin = StatusBarUtils.getStatusBarHeight();

        HeadImageView headImageView = view.findViewById(ViewIds.avatarImage);
        TextView tvName = view.findViewById(ViewIds.nameText);
        TextView tvContent = view.findViewById(ViewIds.contentText);

        // Display and routing data come from the remote extension. A null map becomes an empty
        // JSONObject, so the reads below yield null, or 0 for role, instead of failing.
        Map<String, Object> conversationNotifyExtension = imMessage.getRemoteExtension();

        JSONObject notifyExt;
        if (conversationNotifyExtension == null) {
            notifyExt = new JSONObject();
        } else {
            notifyExt = new JSONObject(conversationNotifyExtension);
        }

        int role = notifyExt.getIntValue("role");
        String roleName = notifyExt.getString("roleName");
        String roleAvatarUrl = notifyExt.getString("avatarUrl");
        String teamName = notifyExt.getString("groupName");
        String roleNick = notifyExt.getString("nickname");
        String customOpenUrl = notifyExt.getString("openUrl");
        // Kept as a nullable Boolean so an absent key differs from false; the click handler treats
        // null as true.
        Boolean withConvList = notifyExt.getBoolean("withConvList");

        // Stays null when no session customization is registered for this message's session type.
        String content = null;
        if (imMessage.getSessionType() == SessionTypeEnum.P2P) {
            if (NimUIKit.getCommonP2PSessionCustomization() != null) {
                content = NimUIKit.getCommonP2PSessionCustomization().getMessageDigest(imMessage);
            }
        } else {
            if (NimUIKit.getCommonTeamSessionCustomization() != null) {
                content = NimUIKit.getCommonTeamSessionCustomization().getMessageDigest(imMessage);
            }
        }

        Logger2.debug("message:" + imMessage.getFromAccount() + " nick:" + imMessage.getFromNick());
        String sessionOwnerName =
                UserInfoUtil.getSessionName(imMessage.getSessionId(), imMessage.getSessionType());
        if (imMessage.getSessionType() == SessionTypeEnum.P2P) {
            headImageView.setDefaultImageResId(DGIMRoleEnum.get(role).icon);
            // The extension nickname wins over the session name. With roleNick "Alice" and
            // roleName "HR" the title becomes "Alice@HR"; with an empty name it is just "HR".
            tvName.setText(roleNick == null ? sessionOwnerName : roleNick);
            if (!TextUtils.isEmpty(roleName)) {
                tvName.setText(TextUtils.isEmpty(tvName.getText()) ? roleName : tvName.getText() + "@" + roleName);
            }
        } else {
            headImageView.setDefaultImageResId(TeamUtil.getTeamIconRes(imMessage.getSessionId()));
            // For team messages, the group name from the extension takes priority over the locally
            // resolved session name.
            tvName.setText(teamName == null ? sessionOwnerName : teamName);

            // 自定义群消息特殊处理
            String customTeamMessage = MessageUtils.getCustomTeamContent(imMessage);
            // Non-empty custom team text replaces the digest outright, with no sender prefix.
            if (!TextUtils.isEmpty(customTeamMessage)) {
                content = customTeamMessage;
            } else {
                // The sender label prefers the extension nickname, then the sender's display name
                // within this session. For sender "Bob" and digest "Hi" the line reads "Bob: Hi".
                String fromNickName = roleNick != null
                        ? roleNick
                        : UserInfoUtil.getSessionDisplayName(
                                imMessage.getFromAccount(),
                                imMessage.getSessionType(),
                                imMessage.getSessionId());
                if (!TextUtils.isEmpty(fromNickName)) {
                    content = fromNickName + ": " + content;
                }
            }
        }
        tvContent.setText(content);
        headImageView.setDefaultImageResId(DGIMRoleEnum.get(role).icon);
        headImageView.loadAvatar(roleAvatarUrl);

        // A non-empty openUrl from the extension wins. Otherwise the chat session page opens for
        // this session with NEW_TASK and CLEAR_TOP, and chat_with_conv_list is true unless
        // withConvList was false. Either way the banner is then closed via the view tag, which
        // onEvent set to the message UUID before this method ran.
        view.setOnClickListener((v) -> {
            if (!TextUtils.isEmpty(customOpenUrl)) {
                DGRouter.with().url(customOpenUrl).forward();
            } else {
                DGRouter.with(v.getContext())
                        .host(PageKey.Chat.INSTANCE.getModule())
                        .path("activity_chat_session")
                        .addIntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .addIntentFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putBoolean("chat_with_conv_list", withConvList == null || withConvList)
                        .putString("chat_session_id", imMessage.getSessionId())
                        .putSerializable(
                                "chat_session_type", imMessage.getSessionType())
                        .forward();
            }

            // 关闭弹窗
            EasyFloat.dismiss(((String) view.getTag()));
        });
    }


    private boolean isShowNotify(IMMessage message) {
        // With startUpTime 10000, a message at 7500 is 2500 ms older and hidden, while one at 8500
        // is 1500 ms older and passes. Messages newer than startup give a negative difference and
        // pass.
        if (startUpTime - message.getTime() > 2000) {
            // 比启动时间早两秒以上的消息不显示弹窗
            return false;
        }


        // Messages sent from the logged-in account itself never produce a banner.
        if (TextUtils.equals(message.getFromAccount(), ImManager.INSTANCE.getAccount())) {
            return false;
        }

        // Only image, file, text, video and audio messages are accepted, plus custom messages
        // whose CustomAttachment type is "companyIssueCard".
        switch (message.getMsgType()) {
            case image:
            case file:
            case text:
            case video:
            case audio:
                return true;
            // A custom message whose attachment is not a CustomAttachment falls through to default
            // and is rejected.
            case custom:
                if (message.getAttachment() instanceof CustomAttachment) {
                    CustomAttachment attachment = (CustomAttachment) message.getAttachment();
                    if ("companyIssueCard".equals(attachment.getCustomType())) {
                        return true;
                    }
                    return false;
                }
            default:
                return false;

        }
    }

    @Override
    public void onEvent(List<IMMessage> msgs) {
        if (msgs == null || msgs.isEmpty()) {
            return;
        }

        // A banner needs a foreground activity to attach to, so nothing is shown while none is on
        // top.
        Activity topActivity = ActivityUtil.getTopActivity();
        if (topActivity == null) {
            return;
        }

        // The whole batch is skipped while a BaseObserverActivity is in front.
        if (topActivity instanceof BaseObserverActivity) {
            return;
        }

        for (IMMessage message : msgs) {
            if (message == null) {
                continue;
            }


            if (!isShowNotify(message)) {
                continue;
            }

            // 检查会话是否开启消息提醒
            if (message.getSessionType() == SessionTypeEnum.P2P) {
                // One-to-one sessions are checked against the friend service's per-session
                // notification switch.
                boolean isNeed = NIMClient.getService(FriendService.class).isNeedMessageNotify(message.getSessionId());
                if (!isNeed) {
                    return;
                }
            } else {
                Team team = NimUIKit.getTeamProvider().getTeamById(message.getSessionId());
                if (team != null && team.getMessageNotifyType() == TeamMessageNotifyTypeEnum.Mute) {
                    // 不显示提示消息
                    // 但是如果是关于自己的，比如有人@我那么要弹窗提示
                    if (!MessageUtils.isAboutMe(message)) {
                        return;
                    }
                }

            }


            // Opens one window per message: full width at the top, hidden after 5 s, and
            // draggable. Its tag is the message UUID, the key that the click handler and
            // DefaultNotificationWhenRevokeFilter use to dismiss it.
            EasyFloat.with(topActivity)
                    .setLayout(LayoutIds.notificationPopup, view -> {
                        // The tag must be set before initNotificationMessageView runs, because its
                        // click listener reads it back to close this window.
                        view.setTag(message.getUuid());
                        initNotificationMessageView(view, message);
                    })
                    // 宽度占满屏幕
                    .setMatchParent(true, false)
                    // 在顶部显示
                    .setSidePattern(SidePattern.MSG_TOP)
                    .setImmersionStatusBar(true)
                    // 设置5s后，自动隐藏
                    .setAutoDismissDuration(5000)
                    // 设置可以拖拽
                    .setDragEnable(true)
                    // 设置标签
                    .setTag(message.getUuid())
                    // 展示
                    .show();

            // 触发震动
            VibrateUtil.vibrate(50);
        }


    }


}
