/*
 * Session customization for one-to-one chats that hands activity results to SessionCustomization
 * and creates no sticker attachment, returning null for every category and item.
 */
package com.bratetia.module.chat.uikit.impl.customization;

import android.app.Activity;
import android.content.Intent;

import com.bratetia.module.chat.uikit.api.model.session.SessionCustomization;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * 示例代码
 */

public class DefaultP2PSessionCustomization extends SessionCustomization {

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Delegates unchanged, so any result handling in the base class still runs.
        super.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public MsgAttachment createStickerAttachment(String category, String item) {
        return null;
    }
}
