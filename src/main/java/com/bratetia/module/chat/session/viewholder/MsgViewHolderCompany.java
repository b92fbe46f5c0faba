/*
 * Displays a chat message carrying a CompanyAttachment as a full-width centered card with no
 * avatar or read receipt, showing its title, company name, id, event and send time.
 * inflateContentView must run before bindContentView, because binding reads the six views it
 * stores. The copy button puts the id on the clipboard, and tapping the card opens the
 * attachment's URL through the router when one is set.
 */
package com.bratetia.module.chat.session.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetia.library.router.impl.DGRouter;
import com.bratetia.library.utilcode.util.ToastUtils;
import com.bratetia.module.chat.session.extension.CompanyAttachment;
import com.bratetia.module.chat.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

import app.common.utils.ClipboardUtils;
import app.chat.LayoutIds;
import app.chat.ViewIds;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * @class MsgViewHolderCompany
 *
 * @description 企业身份实现类
 */
public class MsgViewHolderCompany extends MsgViewHolderBase {
    /**
     * These views stay null until inflateContentView looks them up.
     */
    private TextView mTvTitle;
    private TextView mTvEnterprise;
    private TextView mTvNumber;
    private TextView mTvTarget;
    private TextView mTvTime;
    private TextView mTvCopy;

    public MsgViewHolderCompany(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public int getContentResId() {
        return LayoutIds.item_chat_message_company;
    }

    @Override
    public void inflateContentView() {
        mTvTitle = findViewById(ViewIds.chat_message_company_title);
        mTvEnterprise = findViewById(ViewIds.chat_message_company_enterprise);
        mTvNumber = findViewById(ViewIds.chat_message_company_number);
        mTvCopy = findViewById(ViewIds.chat_message_company_copy);
        mTvTarget = findViewById(ViewIds.chat_message_company_target);
        mTvTime = findViewById(ViewIds.chat_message_company_time);
    }

    @Override
    public boolean isMiddleItem() {
        // Middle items are laid out across the list rather than on a sender's side, which suits a
        // card without a head image.
        return true;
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
    public void bindContentView() {
        ((LinearLayout.LayoutParams) rlContentAndRead.getLayoutParams()).width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Forcing MATCH_PARENT on both containers makes the card span the row instead of wrapping
        // its content.
        contentContainer.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        // 去掉左右内边距，保留上下内边距
        rlBaseContainer.setPadding(0, rlBaseContainer.getPaddingTop(), 0, rlBaseContainer.getPaddingBottom());
        // The cast throws ClassCastException if this holder is bound to a message with any other
        // attachment type.
        CompanyAttachment attachment = (CompanyAttachment) message.getAttachment();
        mTvTitle.setText(attachment.getTitle() == null ? "" : attachment.getTitle());
        mTvEnterprise.setText(attachment.getCompanyName() == null ? "" : attachment.getCompanyName());
        mTvNumber.setText(attachment.getCid());
        // A null or empty event shows the placeholder text instead of a blank field.
        mTvTarget.setText(TextUtils.isEmpty(attachment.getEvent()) ? "无" : attachment.getEvent());
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日HH:mm", Locale.getDefault());
        // The timestamp is treated as seconds and scaled to milliseconds, so 1700000000 becomes
        // 1700000000000; the 1000L literal keeps the product in long arithmetic.
        String time = format.format(attachment.getTimestamp() * 1000L);
        mTvTime.setText(time);
        // The lambda captures the attachment from this bind, so it is replaced on every rebind.
        mTvCopy.setOnClickListener(v -> {
            ClipboardUtils.copyText(attachment.getCid());
            ToastUtils.showShort("已复制到剪切板");

        });
        if (!TextUtils.isEmpty(attachment.getOpenUrl())) {
            contentContainer.setOnClickListener(v -> {
                DGRouter.with()
                        .url(attachment.getOpenUrl())
                        .forward();
            });
        }
        // Hides the send-state indicator, which this card type does not use.
        flMessageState.setVisibility(View.GONE);
    }
}
