/*
 * Stand-in for the HMS push SDK (com.huawei.hms.push): the service the app extends to receive
 * HMS messages and tokens. No HMS core is present: the host's intent (action
 * com.huawei.push.action.MESSAGING_EVENT, its "message_type" and extras) is handled as the SDK
 * does when the service is started with it. Called members only.
 */
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class HmsMessageService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void doMsgReceived(Intent intent) {
        if (intent != null) onMessageReceived(new RemoteMessage(intent.getExtras()));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntentMessage(intent);
        return START_NOT_STICKY;
    }

    public void handleIntentMessage(Intent intent) {
        if (intent == null) {
            return;
        }
        String type = intent.getStringExtra("message_type");
        if ("new_token".equals(type)) {
            onNewToken(intent.getStringExtra("device_token"), intent.getExtras());
        } else {
            doMsgReceived(intent);
        }
    }

    public void onMessageDelivered(String msgId, Exception e) {
    }

    public void onMessageSent(String msgId) {
    }

    public void onNewToken(String token) {
    }

    public void onNewToken(String token, Bundle bundle) {
        onNewToken(token);
    }

    public void onSendError(String msgId, Exception exception) {
    }

    public void onTokenError(Exception exception) {
    }

    public void onTokenError(Exception exception, Bundle bundle) {
        onTokenError(exception);
    }
}
