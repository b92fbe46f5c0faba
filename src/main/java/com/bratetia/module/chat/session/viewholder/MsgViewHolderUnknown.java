/*
 * Shows a chat bubble for a message that has no dedicated view holder, styled as a left or right
 * bubble according to direction and send status. bindContentView hands all of the work to
 * layoutDirection. That method changes the layout params of contentContainer and flMessageState in
 * place and sets the background, padding and text colour of tvMessage. headHideMode hides the
 * avatar with GONE, and getDisplayText returns the raw message content.
 */
package com.bratetia.module.chat.session.viewholder;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratetia.library.uikit.utils.DGResource;
import com.bratetia.module.chat.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;

import app.chat.ui.res.ColorIds;
import app.chat.ui.res.DrawableIds;
import app.chat.ViewIds;
import app.chat.LayoutIds;

public class MsgViewHolderUnknown extends MsgViewHolderBase {

    public TextView tvMessage;

    public MsgViewHolderUnknown(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public void inflateContentView() {
        tvMessage = findViewById(ViewIds.MESSAGE_TEXT);
    }

    @Override
    public void bindContentView() {
        layoutDirection();
    }

    @Override
    public int getContentResId() {
        return LayoutIds.UNKNOWN_LAYOUT;
    }

    @Override
    public int leftBackground() {
        return DrawableIds.LEFT_BACKGROUND;
    }

    @Override
    public int rightBackground() {
        return DrawableIds.RIGHT_BACKGROUND;
    }

    @Override
    public int headHideMode() {
        return View.GONE;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void layoutDirection() {
        // bubblePadding13 holds 10dp, which is used for top and bottom. Horizontal padding is 16dp
        // on the start side and 12dp on the end side for a received message, and the reverse for a
        // sent one.
        int bubblePadding13 = DGResource.dip2px(10);
        int bubblePadding12 = DGResource.dip2px(12);
        int bubblePadding16 = DGResource.dip2px(16);

        int textColor;
        // These are dp start margins for the status view: 22 for a sent message that is sending or
        // failed, and 6 for a received one.
        int statusParse = 22;
        int statusMessage = 6;

        ViewGroup.MarginLayoutParams messageStatLayoutParams = (ViewGroup.MarginLayoutParams) flMessageState.getLayoutParams();
        ViewGroup.MarginLayoutParams frameLayoutParams = (ViewGroup.MarginLayoutParams) contentContainer.getLayoutParams();

        // A received bubble hugs the start edge and leaves a 48dp gap at the end.
        if (isReceivedMessage()) {
            frameLayoutParams.setMarginStart(0);
            frameLayoutParams.setMarginEnd(DGResource.dip2px(48));
            messageStatLayoutParams.setMarginStart(DGResource.dip2px(statusMessage));
            tvMessage.setBackgroundResource(leftBackground());
            tvMessage.setPadding(bubblePadding16, bubblePadding13, bubblePadding12, bubblePadding13);
            textColor = DGResource.getColor(ColorIds.RECEIVED_TEXT);

        } else {
            textColor = DGResource.getColor(ColorIds.SENT_TEXT);
            tvMessage.setBackgroundResource(rightBackground());
            tvMessage.setPadding(bubblePadding12, bubblePadding13, bubblePadding16, bubblePadding13);
            // A sent message that is sending or failed loses its end margin and gets the wider
            // status margin. Its start margin is only cleared in the second pass below.
            if (message.getStatus() == MsgStatusEnum.sending || message.getStatus() == MsgStatusEnum.fail) {
                frameLayoutParams.setMarginEnd(0);

                messageStatLayoutParams.setMarginStart(DGResource.dip2px(statusParse));
            } else {
                frameLayoutParams.setMarginStart(DGResource.dip2px(48));
                frameLayoutParams.setMarginEnd(0);
            }
        }
        tvMessage.setTextColor(textColor);

        // The second pass sets the margins again and also puts the matching bubble drawable on
        // contentContainer. For a sending or failed sent message it clears the start margin too,
        // so a 48dp start margin left from an earlier binding of a recycled view does not remain.
        if (isReceivedMessage()) {
            //  左侧气泡
            frameLayoutParams.setMarginStart(0);
            frameLayoutParams.setMarginEnd(DGResource.dip2px(48));
            contentContainer.setBackgroundResource(leftBackground());
            messageStatLayoutParams.setMarginStart(DGResource.dip2px(statusMessage));

        } else {
            // For example, a failed outgoing message ends with both container margins at 0 and a
            // 22dp status margin. Once it has been sent, it gets 48dp at the start and 0 at the
            // end.
            if (message.getStatus() == MsgStatusEnum.sending || message.getStatus() == MsgStatusEnum.fail) {
                frameLayoutParams.setMarginEnd(0);
                frameLayoutParams.setMarginStart(0);
                messageStatLayoutParams.setMarginStart(DGResource.dip2px(statusParse));
            } else {
                frameLayoutParams.setMarginStart(DGResource.dip2px(48));
                frameLayoutParams.setMarginEnd(0);
            }

            //   右侧气泡
            contentContainer.setBackgroundResource(rightBackground());
        }
    }

    public String getDisplayText() {
        return message.getContent();
    }

}
