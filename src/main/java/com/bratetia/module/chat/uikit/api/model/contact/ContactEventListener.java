/*
 * Receives the three kinds of contact-list taps, each with the Context to act in and the account
 * string that was tapped.
 */
package com.bratetia.module.chat.uikit.api.model.contact;

import android.content.Context;

/**
 * 联系人列表点击事件
 */
public interface ContactEventListener {

    void onItemClick(Context context, String account);

    void onItemLongClick(Context context, String account);

    void onAvatarClick(Context context, String account);
}
