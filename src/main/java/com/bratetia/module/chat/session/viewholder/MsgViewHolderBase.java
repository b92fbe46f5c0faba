/*
 * Draws one chat message row. The shared item layout holds the time, both avatars, the nickname,
 * the sending state and a content frame; subclasses supply the content layout, find its views and
 * bind its data. inflate runs once per row view and caches the shared views. convert runs on every
 * bind: it stores the message, sets head, time, status and content in that order, and rewires the
 * click handlers. Subclasses adjust the row through hooks such as isMiddleItem, isShowHeadImage
 * and headHideMode.
 */
package com.bratetia.module.chat.session.viewholder;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bratetia.module.chat.R;
import com.bratetia.module.chat.session.module.list.MsgAdapter;
import com.bratetia.module.chat.uikit.common.ui.imageview.HeadImageView;
import com.bratetia.module.chat.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.bratetia.module.chat.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.bratetia.module.chat.uikit.common.ui.recyclerview.holder.RecyclerViewHolder;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import app.chat.ChatConstants;
import chat.message.util.UserInfoUtil;

/**
 * 一条消息的展示：头像、昵称、时间、发送状态，以及子类提供的内容区（getContentResId）。
 */
public abstract class MsgViewHolderBase extends RecyclerViewHolder<BaseMultiItemFetchLoadAdapter, BaseViewHolder, IMMessage> {

    protected View view;
    protected Context context;
    /**
     * This is set on each convert, and every bind helper and click handler reads it, so it must be
     * assigned before any of them run.
     */
    protected IMMessage message;
    /**
     * This is where bindTime gets the previous item, and where click handlers get the listener
     * when it is a MsgAdapter.
     */
    protected final BaseMultiItemFetchLoadAdapter adapter;

    protected TextView timeTextView;
    protected HeadImageView avatarLeft;
    protected HeadImageView avatarRight;
    protected TextView nameTextView;
    protected FrameLayout contentContainer;
    /** The row of the sending state and the content. */
    protected View rlContentAndRead;
    /** The whole row: avatars and the message column. */
    protected View rlBaseContainer;
    protected View flMessageState;
    protected ProgressBar progressBar;
    protected ImageView alertButton;

    public MsgViewHolderBase(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
        this.adapter = adapter;
    }

    /** 内容区布局 */
    public abstract int getContentResId();

    /** 找内容区的 View */
    public abstract void inflateContentView();

    /** 绑定内容区数据 */
    public abstract void bindContentView();

    public void onItemClick() {
    }

    public boolean onItemLongClick() {
        return false;
    }

    public boolean isShowHeadImage() {
        return true;
    }

    /** 居中显示、无头像的消息（提示、通知） */
    public boolean isMiddleItem() {
        return false;
    }

    public boolean shouldDisplayReceipt() {
        return true;
    }

    /** 头像隐藏时的可见性 */
    public int headHideMode() {
        return View.INVISIBLE;
    }

    public int leftBackground() {
        return ChatConstants.left_bubble;
    }

    public int rightBackground() {
        return ChatConstants.right_bubble_text;
    }

    /**
     * This reads message, so it only works after convert has set it.
     */
    public boolean isReceivedMessage() {
        return message.getDirect() == MsgDirectionEnum.In;
    }

    @SuppressWarnings("unchecked")
    protected final <T extends View> T findViewById(int id) {
        return (T) view.findViewById(id);
    }

    public void inflate(BaseViewHolder holder) {
        view = holder.getConvertView();
        context = view.getContext();
        timeTextView = holder.getView(R.id.message_item_time);
        avatarLeft = holder.getView(R.id.message_item_portrait_left);
        avatarRight = holder.getView(R.id.message_item_portrait_right);
        nameTextView = holder.getView(R.id.message_item_nickname);
        contentContainer = holder.getView(R.id.message_item_content);
        rlContentAndRead = holder.getView(R.id.message_item_content_and_read);
        rlBaseContainer = holder.getView(R.id.message_item_base_container);
        flMessageState = holder.getView(R.id.message_item_state);
        progressBar = holder.getView(R.id.message_item_progress);
        alertButton = holder.getView(R.id.message_item_alert);
        // The content layout is added only when the frame is empty, so calling inflate again on
        // the same view does not stack a second copy.
        if (contentContainer.getChildCount() == 0) {
            View.inflate(context, getContentResId(), contentContainer);
        }
        // This runs after the content layout exists, so subclasses can find their views with
        // findViewById.
        inflateContentView();
    }

    @Override
    public void convert(BaseViewHolder holder, IMMessage data, int position, boolean isScrolling) {
        // This is a fallback for a holder that was never inflated; MsgAdapter already inflates
        // holders in onCreateViewHolder.
        if (view == null) {
            inflate(holder);
        }
        message = data;
        bindHead();
        bindTime(position);
        bindStatus();
        bindContentView();
        // The listeners are set again on every bind. They read the message field when fired, so
        // they always act on the row's current message.
        contentContainer.setOnClickListener(v -> onItemClick());
        contentContainer.setOnLongClickListener(v -> {
            // If a subclass consumes the long press, the adapter listener is not called.
            if (onItemLongClick()) {
                return true;
            }
            // Only a MsgAdapter carries a listener. With any other adapter, or with no listener
            // set, the press is left unconsumed.
            if (adapter instanceof MsgAdapter && ((MsgAdapter) adapter).getEventListener() != null) {
                ((MsgAdapter) adapter).getEventListener().onViewHolderLongClick(contentContainer, view, message);
                return true;
            }
            return false;
        });
        alertButton.setOnClickListener(v -> {
            if (adapter instanceof MsgAdapter && ((MsgAdapter) adapter).getEventListener() != null) {
                ((MsgAdapter) adapter).getEventListener().onFailedBtnClick(message);
            }
        });
    }

    private void bindHead() {
        boolean middle = isMiddleItem();
        LinearLayout.LayoutParams rowParams = (LinearLayout.LayoutParams) rlContentAndRead.getLayoutParams();
        // Middle items are centred, received messages lean to the start and sent messages lean to
        // the end.
        rowParams.gravity = middle ? Gravity.CENTER_HORIZONTAL
                : isReceivedMessage() ? Gravity.START : Gravity.END;
        // The nickname shows only on received rows that are not middle items and that show
        // avatars.
        nameTextView.setVisibility(!middle && isReceivedMessage() && isShowHeadImage() ? View.VISIBLE : View.GONE);
        if (middle || !isShowHeadImage()) {
            // Middle items remove both avatars completely. Other rows use headHideMode, which
            // defaults to INVISIBLE, so the avatars still take up their space.
            avatarLeft.setVisibility(middle ? View.GONE : headHideMode());
            avatarRight.setVisibility(middle ? View.GONE : headHideMode());
            return;
        }
        // Received rows show the left avatar and sent rows show the right one; the avatar on the
        // other side is GONE.
        HeadImageView show = isReceivedMessage() ? avatarLeft : avatarRight;
        HeadImageView hide = isReceivedMessage() ? avatarRight : avatarLeft;
        hide.setVisibility(View.GONE);
        show.setVisibility(View.VISIBLE);
        show.loadBuddyAvatar(message.getFromAccount());
        if (isReceivedMessage()) {
            nameTextView.setText(UserInfoUtil.getSessionDisplayName(message.getFromAccount(), message.getSessionType(), message.getSessionId()));
        }
    }

    /** 与上一条相隔五分钟以上时显示时间 */
    private void bindTime(int position) {
        Object previous = adapter.getItem(position - 1);
        // The time also shows when the previous item is not an IMMessage, for example null. The
        // threshold is 300000 ms: a previous message at 10:00:00 and this one at 10:05:01 differ
        // by 301000, so the time shows, while exactly 10:05:00 keeps it hidden.
        boolean show = !(previous instanceof IMMessage)
                || message.getTime() - ((IMMessage) previous).getTime() > 5 * 60 * 1000;
        timeTextView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            timeTextView.setText(DateUtils.formatDateTime(context, message.getTime(),
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
        }
    }

    private void bindStatus() {
        MsgStatusEnum status = message.getStatus();
        // Sending state applies only to outgoing rows that are not middle items.
        boolean mine = !isReceivedMessage() && !isMiddleItem();
        progressBar.setVisibility(mine && status == MsgStatusEnum.sending ? View.VISIBLE : View.GONE);
        // The alert button appears only when sending failed; its click reaches onFailedBtnClick
        // through the listener set in convert.
        alertButton.setVisibility(mine && status == MsgStatusEnum.fail ? View.VISIBLE : View.GONE);
    }
}
