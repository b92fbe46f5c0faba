/*
 * Subclasses Huawei's HmsMessageService mainly to log message, delivery, send and token events
 * through Logger2. onMessageReceived has an empty body, so incoming messages trigger no action
 * here. doMsgReceived, handleIntentMessage, both onNewToken overloads and the two-argument
 * onTokenError call super before logging, keeping the base handling. The remaining overrides do
 * only the logging.
 */
package com.bratetia.library.push;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

import app.module.common.log.Logger2;

public class HUAWEIHmsMessageService extends HmsMessageService {
    /**
     * Log text is joined to this tag with no separator, giving for example
     * "HUAWEIHmsMessageServiceonSendError msgId=...".
     */
    public static final String TAG = HUAWEIHmsMessageService.class.getSimpleName();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public void doMsgReceived(Intent intent) {
        super.doMsgReceived(intent);
        Logger2.log(TAG + "doMsgReceived intent=" + intent);
    }

    @Override
    public void handleIntentMessage(Intent intent) {
        super.handleIntentMessage(intent);
        Logger2.log(TAG + "handleIntentMessage intent=" + intent);
    }

    @Override
    public void onMessageDelivered(String msgId, Exception e) {
        Logger2.log(TAG + "onMessageDelivered msgId=" + msgId);
    }

    @Override
    public void onMessageSent(String msgId) {
        Logger2.log(TAG + "onMessageSent msgId=" + msgId);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Logger2.log(TAG + "onNewToken token=" + token);
    }

    @Override
    public void onSendError(String msgId, Exception exception) {
        Logger2.log(TAG + "onSendError msgId=" + msgId);
    }

    @Override
    public void onTokenError(Exception e, Bundle bundle) {
        super.onTokenError(e, bundle);
        // Only the exception's message is logged, not its stack trace.
        Logger2.errorFormat(TAG + "onTokenError:%s", e.getMessage());
    }

    @Override
    public void onNewToken(String token, Bundle bundle) {
        super.onNewToken(token, bundle);
        Logger2.logFormat(TAG + "onNewToken token:%s, bundle:%s", token, bundle);
    }

    @Override
    public void onTokenError(Exception exception) {
        // Unlike the two-argument overload, this one skips super and only logs.
        Logger2.log(TAG + "onTokenError exception=" + exception);
    }

}
