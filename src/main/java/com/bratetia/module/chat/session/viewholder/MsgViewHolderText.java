/*
 * Renders a text message, or a team-announcement notification, as a bubble. Its colour, padding
 * and margins depend on whether the message was received or sent and on its send status, and URLs
 * in the text become clickable links that navigate through DGRouter. bindContentView delegates
 * entirely to layoutDirection. layoutDirection chooses the text colour first, then builds the
 * spannable from getDisplayText in that colour, then sets the margins and the contentContainer
 * background.
 */
package com.bratetia.module.chat.session.viewholder;

import android.annotation.SuppressLint;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratetia.library.router.impl.DGRouter;
import com.bratetia.library.uikit.utils.DGResource;
import com.bratetia.module.chat.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.bratetia.module.chat.uikit.common.util.HyperLink;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.model.UpdateTeamAttachment;

import app.common.util.res.ResourceStrings;
import app.chat.ChatColors;
import app.chat.ChatConstants;
import app.chat.LayoutIds;
import app.chat.ViewIds;
import app.chat.ChatStringResources;

/**
 * 文本消息ViewHolder
 */

public class MsgViewHolderText extends MsgViewHolderBase {
    public TextView tvMessage;

    public MsgViewHolderText(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }


    @SuppressLint("ClickableViewAccessibility")
    private void layoutDirection() {

        // The wider 16dp horizontal padding goes on the left for received bubbles and on the right
        // for sent ones; top and bottom stay at 10dp.
        int padding10 = DGResource.dip2px(10);
        int padding12 = DGResource.dip2px(12);
        int padding16 = DGResource.dip2px(16);

        ViewGroup.MarginLayoutParams layoutP = (ViewGroup.MarginLayoutParams) flMessageState.getLayoutParams();
        ViewGroup.MarginLayoutParams layoutContainer = (ViewGroup.MarginLayoutParams) contentContainer.getLayoutParams();

        // Assigned in both branches, and used both as the text colour and as the link colour
        // passed to transUrlSpan.
        int color;
        if (isReceivedMessage()) {
            layoutContainer.setMarginStart(0);
            layoutContainer.setMarginEnd(DGResource.dip2px(48));
            layoutP.setMarginStart(DGResource.dip2px(6));

            tvMessage.setBackgroundResource(leftBackground());
            tvMessage.setPadding(padding16, padding10, padding12, padding10);

            color = DGResource.getColor(ChatColors.received_text);
        } else {
            tvMessage.setBackgroundResource(rightBackground());

            color = DGResource.getColor(ChatColors.sent_text);

            tvMessage.setPadding(padding12, padding10, padding16, padding10);
            // While sending or failed, the end margin is cleared and flMessageState gets a 22dp
            // start margin; other sent messages get a 48dp start gap.
            if (message.getStatus() == MsgStatusEnum.sending || message.getStatus() == MsgStatusEnum.fail) {
                layoutContainer.setMarginEnd(0);
                layoutP.setMarginStart(DGResource.dip2px(22));
            } else {
                layoutContainer.setMarginStart(DGResource.dip2px(48));
                layoutContainer.setMarginEnd(0);
            }
        }


        tvMessage.setTextColor(color);
        Spannable spannable = null;
        String displayText = getDisplayText();
        // When getDisplayText returns null, no spannable is built and setText(null) clears the
        // view without installing a touch listener in this call.
        if (displayText != null) {
            HyperLink linker = new HyperLink();
            spannable = linker.transUrlSpan(displayText, color);
            // Each tapped URL is forwarded as a route through DGRouter, using the tapped view's
            // context.
            linker.setClickListener(spannable, (view, url) -> {
                DGRouter.with(view.getContext())
                        .url(url)
                        .forward();
            });
            // 设置点击事件监听
            tvMessage.setOnTouchListener(HyperLink.ClickMovementMethod.newInstance());
        }
        tvMessage.setText(spannable);


        // 消息状态
        if (isReceivedMessage()) {
            layoutContainer.setMarginStart(0);
            layoutContainer.setMarginEnd(DGResource.dip2px(48));
            // contentContainer also gets the bubble background here, alongside the one already set
            // on tvMessage.
            contentContainer.setBackgroundResource(leftBackground());

            layoutP.setMarginStart(DGResource.dip2px(6));
        } else {
            if (message.getStatus() == MsgStatusEnum.sending || message.getStatus() == MsgStatusEnum.fail) {
                layoutContainer.setMarginEnd(0);
                layoutContainer.setMarginStart(0);
                layoutP.setMarginStart(DGResource.dip2px(22));
            } else {
                layoutContainer.setMarginStart(DGResource.dip2px(48));
                layoutContainer.setMarginEnd(0);
            }

            contentContainer.setBackgroundResource(rightBackground());
        }
    }

    @Override
    public void bindContentView() {
        layoutDirection();
    }

    @Override
    public int getContentResId() {
        return LayoutIds.msg_text;
    }

    public String getDisplayText() {

        // Only UpdateTeam notifications whose attachment is an UpdateTeamAttachment are rewritten;
        // every other message returns its content as is. Example: updated fields mapping
        // Announcement to "Meeting at 3" give team_announcement_format filled with "Meeting at 3".
        // When that field is absent, the fixed text 修改了群公告 is used.
        if (message.getMsgType() == MsgTypeEnum.notification) {
            // The cast assumes every notification message here carries a NotificationAttachment.
            NotificationAttachment attachment = (NotificationAttachment) message.getAttachment();
            if (attachment.getType() == NotificationType.UpdateTeam &&
                    attachment instanceof UpdateTeamAttachment) {
                UpdateTeamAttachment uta = (UpdateTeamAttachment) attachment;
                Object o = uta.getUpdatedFields().get(TeamFieldEnum.Announcement);
                return ResourceStrings.getString(ChatStringResources.team_announcement_format , o == null ? "修改了群公告" : o.toString());
            }
        }
        return message.getContent();
    }

    @Override
    public void inflateContentView() {
        tvMessage = findViewById(ViewIds.message_text);
    }


    @Override
    public int leftBackground() {
        return ChatConstants.left_bubble;
    }

    @Override
    public int rightBackground() {
        return ChatConstants.right_bubble_text;
    }

    @Override
    public int headHideMode() {
        return View.GONE;
    }
}
