/*
 * Renders a centred tip row with no avatar and no receipt in the chat list. bindContentView picks
 * the text from the message's attachment type or, failing that, from its body or remote extension.
 * It then switches between a plain and a boxed look and hides the row when no text is left.
 * inflateContentView must run first so that mChatTipsTv is set before binding.
 */
package com.bratetia.module.chat.session.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bratetia.library.uikit.utils.DGResource;
import com.bratetia.module.chat.session.extension.NormalTipsAttachment;
import com.bratetia.module.chat.session.helper.TeamNotificationHelper;
import com.bratetia.module.chat.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;

import androidx.core.content.ContextCompat;

import app.chat.ui.res.ColorIds;
import app.chat.ui.res.DrawableIds;
import app.chat.ViewIds;
import app.chat.LayoutIds;

import java.util.Map;

public class MsgViewHolderTip extends MsgViewHolderBase {

    public TextView mChatTipsTv;

    public MsgViewHolderTip(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    /**
     * A null or empty text hides the view with GONE, so a tip without text takes no space in the
     * list.
     */
    private void handleTextNotification(String notification) {
        mChatTipsTv.setVisibility(TextUtils.isEmpty(notification) ? View.GONE : View.VISIBLE);
        mChatTipsTv.setText(notification);
    }

    @Override
    public boolean isShowHeadImage() {
        return false;
    }

    @Override
    public boolean shouldDisplayReceipt() {
        return false;
    }

    @Override
    public void inflateContentView() {
        mChatTipsTv = view.findViewById(ViewIds.CHAT_TIPS_TV);
    }

    @Override
    public void bindContentView() {
        boolean isWarp;
        String notification;

        // 通知消息或tip消息解析
        if (message.getAttachment() instanceof NotificationAttachment) {
            notification = TeamNotificationHelper.getTeamNotificationText(message, message.getSessionId());
            isWarp = false;
        } else if (message.getAttachment() instanceof NormalTipsAttachment) {
            NormalTipsAttachment attachment = (NormalTipsAttachment) message.getAttachment();
            notification = attachment.getContent();
            // Style 0 selects the plain look below; any other style value keeps the boxed look.
            isWarp = attachment.getStyle() == 0;
        } else {
            notification = message.getContent();
            isWarp = false;

            // The "content" key of the remote extension is read only when the body is empty; if
            // the key is absent the text stays null and the row is hidden.
            if(TextUtils.isEmpty(notification)){
                Map<String, Object> map = message.getRemoteExtension();
                if (map != null && !map.isEmpty()) {
                    notification = (String) map.get("content");
                }
            }
        }

        // Both branches set the background, the colour and the vertical padding, so a recycled
        // view never keeps the look of an earlier tip. The plain look has no background and no
        // vertical padding, while the boxed look has 4dp top and bottom. Start and end padding are
        // kept as they are.
        if (isWarp) {
            mChatTipsTv.setBackground(null);
            mChatTipsTv.setTextColor(ContextCompat.getColor(context, ColorIds.TIP_STYLE_TEXT));
            mChatTipsTv.setPadding(mChatTipsTv.getPaddingStart() , 0, mChatTipsTv.getPaddingEnd(), 0);
        } else {
            int paddingVertical = DGResource.dip2px(4);
            mChatTipsTv.setBackgroundResource(DrawableIds.TIP_BACKGROUND);
            mChatTipsTv.setTextColor(ContextCompat.getColor(context, ColorIds.TIP_TEXT));
            mChatTipsTv.setPadding(mChatTipsTv.getPaddingStart() , paddingVertical, mChatTipsTv.getPaddingEnd(), paddingVertical);
        }

        handleTextNotification(notification);
    }

    @Override
    public int getContentResId() {
        return LayoutIds.TIP_LAYOUT;
    }

    @Override
    public boolean isMiddleItem() {
        return true;
    }

}
