/*
 * Receives callbacks from a push SDK through BasePushReceiver and logs every event with Logger2.
 * Status changes go to the listener in PushStatusHub. A successful connection sends the current
 * push token to AnalyticsManager, and notification clicks go to PushManager. Alias and tag results
 * are turned into calls on callbacks held by PushCallbackManager. Listeners are looked up on each
 * event, so an event with no registered listener is only logged.
 */
package com.bratetia.library.push;

import android.content.Context;
import android.text.TextUtils;

import app.push.PushManager;

import pushsdk.core.client.api.receiver.BasePushReceiver;
import pushsdk.core.client.common.util.PushTokenUtils;
import pushsdk.core.client.data.message.AliasMessage;
import pushsdk.core.client.data.message.BridgeHostContext;
import pushsdk.core.client.data.message.CustomMessage;
import pushsdk.core.client.data.message.FeedbackConfigStore;
import pushsdk.core.client.data.message.PushMessage;
import pushsdk.core.client.data.message.TagMessage;

import app.module.common.log.Logger2;
import appkit.base.core.push.callback.BridgePageConfig;
import app.kit.core.push.callback.PushCallbackManager;
import appkit.base.core.push.callback.PushStatusHub;
import appkit.base.core.push.callback.PushTagListener;
import app.core.base.analytics.event.AnalyticsManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class DGJGPushReceiver extends BasePushReceiver {

    // 通知状态
    @Override
    public void onNotificationStatus(Context context, boolean isNotificationEnable) {
        // The base receiver runs first, then the app listener is told.
        super.onNotificationStatus(context, isNotificationEnable);

        Logger2.logFormat("DGJGPushReceiver onNotificationStatus:%s", isNotificationEnable);

        // With no status listener registered, the event is only logged.
        if (PushStatusHub.getInstance().getStatusListener() != null) {
            PushStatusHub.getInstance().getStatusListener().onNotificationStatus(isNotificationEnable);
        }
    }

    // 连接状态
    @Override
    public void onConnectStatus(Context context, boolean isConnected) {
        Logger2.logFormat("DGJGPushReceiver onConnectStatus:%s", isConnected);

        if (PushStatusHub.getInstance().getStatusListener() != null) {
            PushStatusHub.getInstance().getStatusListener().onConnectStatus(isConnected);
        }

        // The token is read only on connection. A null or empty token is not sent, because
        // TextUtils.isEmpty covers both.
        if (isConnected) {
            String token = PushTokenUtils.getToken(context);
            if (!TextUtils.isEmpty(token)) {
                AnalyticsManager.getInstance().updatePushToken(token);
            }
        }
    }

    // 通知开始推送
    @Override
    public void onNotificationArrived(Context context, FeedbackConfigStore message) {
        Logger2.logFormat("DGJGPushReceiver onNotificationArrived:%s", message);
    }

    // 通知被用户点击
    @Override
    public void onNotificationClicked(Context context, FeedbackConfigStore message) {
        Logger2.logFormat("DGJGPushReceiver onNotificationClicked:%s", message);

        // Of the notification events, only a click leads to an action; arrival and deletion are
        // just logged.
        PushManager.handleNotificationBundle(context, message);
    }

    // 通知被删除
    @Override
    public void onNotificationDeleted(Context context, FeedbackConfigStore message) {
        Logger2.logFormat("DGJGPushReceiver onNotificationDeleted:%s", message);
    }

    // app自定义数据回调
    @Override
    public void onCustomMessage(Context context, CustomMessage message) {
        Logger2.logFormat("DGJGPushReceiver onCustomMessage:%s", message);
    }

    // 设置别名的回调
    @Override
    public void onAliasMessage(Context context, AliasMessage message) {
        Logger2.logFormat("DGJGPushReceiver onAliasMessage:%s", message);
        BridgePageConfig callback = PushCallbackManager.getInstance().getAliasCallback();
        // The event is already logged before this check, so a missing callback or a null message
        // drops it silently.
        if (callback == null || message == null) {
            return;
        }
        // Any non-zero code is reported as a failure. The action is passed along so the callback
        // knows which alias operation failed.
        if (message.getCode() != 0) {
            // 失败
            callback.onAliasError(message.getAction());
        } else {
            int aliasAction = message.getAction();
            // Action 1 means set, 2 query and 3 delete; any other action is ignored. Example: code
            // 0, action 2, alias "a" ends in onAliasQueried("a").
            switch (aliasAction) {
                case 1:
                    callback.onAliasSet(message.getAlias());
                    break;
                case 2:
                    callback.onAliasQueried(message.getAlias());
                    break;
                case 3:
                    callback.onAliasDeleted();
                    break;
            }
        }
    }

    // 设置标签的回调
    @Override
    public void onTagMessage(Context context, TagMessage message) {
        Logger2.logFormat("DGJGPushReceiver onTagMessage:%s", message);
        PushTagListener callback = PushCallbackManager.getInstance().getTagCallback();
        if (callback == null || message == null) {
            return;
        }
        // A non-zero code is reported as an error carrying the failed action, and no tag set is
        // built.
        if (message.getCode() != 0) {
            // 失败
            callback.onTagError(message.getAction());
        } else {
            // On success getTags must return a non-null array, since Arrays.asList needs one. The
            // HashSet drops duplicates, so ["a","a","b"] becomes {"a","b"}.
            Set<String> tags = new HashSet<>(Arrays.asList(message.getTags()));
            int tagAction = message.getAction();
            // Action 1 adds, 2 deletes, 3 clears and 6 queries all tags; other values such as 4 or
            // 5 fall through unhandled.
            switch (tagAction) {
                case 1:
                    callback.onTagsAdded(tags);
                    break;
                case 2:
                    callback.onTagsDeleted(tags);
                    break;
                case 3:
                    callback.onTagsCleared();
                    break;
                case 6:
                    // 查询全部标签
                    callback.onTagsQueried(tags);
                    break;
            }
        }
    }

    // 手机号回调
    @Override
    public void onMobileNumber(Context context, BridgeHostContext message) {
        // Base handling is kept, with a log line added afterwards.
        super.onMobileNumber(context, message);
        Logger2.logFormat("DGJGPushReceiver onMobileNumber:%s", message);
    }

    // 平台 token 回调
    @Override
    public void onPlatformToken(Context context, PushMessage message) {
        // Base handling is kept, with a log line added afterwards.
        super.onPlatformToken(context, message);
        Logger2.logFormat("DGJGPushReceiver onPlatformToken:%s", message);
    }

}
