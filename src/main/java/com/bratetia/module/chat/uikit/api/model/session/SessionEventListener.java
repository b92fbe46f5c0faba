/*
 * Callback pair for avatar clicks and long clicks on a chat message, given the Android Context of
 * the click.
 */
package com.bratetia.module.chat.uikit.api.model.session;

import android.content.Context;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface SessionEventListener {
    void onAvatarClicked(Context context, IMMessage message);
    void onAvatarLongClicked(Context context, IMMessage message);
}
