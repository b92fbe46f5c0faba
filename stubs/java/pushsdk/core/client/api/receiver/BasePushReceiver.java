/*
 * Stand-in for the JPush SDK (renamed pushsdk.core.client): the app's push receiver base. The
 * SDK stand-in (i.a.a.c.b.c_2) calls these methods directly. Called members only.
 */
package pushsdk.core.client.api.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import pushsdk.core.client.data.message.AliasMessage;
import pushsdk.core.client.data.message.BridgeHostContext;
import pushsdk.core.client.data.message.CustomMessage;
import pushsdk.core.client.data.message.FeedbackConfigStore;
import pushsdk.core.client.data.message.PushMessage;
import pushsdk.core.client.data.message.TagMessage;

/**
 * Push event callbacks with empty bodies. This stub's onReceive is also empty, so broadcasts reach
 * none of them, unlike the SDK's receiver, which passes received intents on to them.
 */
public abstract class BasePushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onNotificationStatus(Context context, boolean isNotificationEnable) {
    }

    public void onConnectStatus(Context context, boolean isConnected) {
    }

    public void onNotificationArrived(Context context, FeedbackConfigStore message) {
    }

    public void onNotificationClicked(Context context, FeedbackConfigStore message) {
    }

    public void onNotificationDeleted(Context context, FeedbackConfigStore message) {
    }

    public void onCustomMessage(Context context, CustomMessage message) {
    }

    public void onAliasMessage(Context context, AliasMessage message) {
    }

    public void onTagMessage(Context context, TagMessage message) {
    }

    public void onMobileNumber(Context context, BridgeHostContext message) {
    }

    public void onPlatformToken(Context context, PushMessage message) {
    }
}
