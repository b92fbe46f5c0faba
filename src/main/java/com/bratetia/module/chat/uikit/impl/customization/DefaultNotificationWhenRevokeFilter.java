/*
 * Closes any in-app banner opened for a revoked message, found by the message UUID that
 * DefaultInnerNotificationObserver used as its EasyFloat tag. It always lets the system
 * notification show.
 */
package com.bratetia.module.chat.uikit.impl.customization;

import android.text.TextUtils;

import com.bratetia.library.uikit.easyfloat.EasyFloat;
import com.netease.nimlib.sdk.msg.model.NIMMessage;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;
import com.netease.nimlib.sdk.msg.model.ShowNotificationWhenRevokeFilter;

public class DefaultNotificationWhenRevokeFilter implements ShowNotificationWhenRevokeFilter {

    @Override
    public boolean showNotification(RevokeMsgNotification revokeMsgNotification) {
        // true就是显示，false就是不显示
        NIMMessage imMessage = revokeMsgNotification != null ? revokeMsgNotification.getMessage() : null;

        // A null notification, a null message or an empty UUID skips the dismiss, but true is
        // still returned.
        if (imMessage != null && !TextUtils.isEmpty(imMessage.getUuid())) {
            // 删除悬浮窗
            if (EasyFloat.isShow(imMessage.getUuid())) {
                EasyFloat.dismiss(imMessage.getUuid());
            }
        }

        return true;
    }
}
