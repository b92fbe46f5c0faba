/*
 * Receives contact list item click, long-click and avatar-click events and ignores them, because
 * all three handlers are empty.
 */
package com.bratetia.module.chat.uikit.impl.customization;

import android.content.Context;

import com.bratetia.module.chat.uikit.api.model.contact.ContactEventListener;

/**
 * 默认联系人列表点击事件响应处理，用户可以在这里处理点击事件，以替换默认点击行为, 如点击名字弹出包含更多操作的对话框。
 */
public class DefaultContactEventListener implements ContactEventListener {

    @Override
    public void onItemClick(Context context, String account) {
    }

    @Override
    public void onItemLongClick(Context context, String account) {
    }

    @Override
    public void onAvatarClick(Context context, String account) {
    }
}
