/*
 * Stand-in for the QQ open SDK (Tencent Open API, com.tencent.tauth; no registry serves it): the
 * share entry. A share opens QQ's share screen for a result, with the bundle as the intent's
 * extras; QQ's answer comes back to the sharing screen, and handleResultData turns it into the
 * listener's call.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;
    public static final String ACTION_SHARE_TO_QQ = "shareToQQ";
    public static final String ACTION_SHARE_TO_QZONE = "shareToQzone";
    public static final String ACTION_PUBLISH_TO_QZONE = "publishToQzone";
    /** Extras of QQ's answer: 0 done, -1 cancelled, any other code an error with its message. */
    public static final String KEY_ERROR_CODE = "key_error_code";
    public static final String KEY_ERROR_MSG = "key_error_msg";
    public static final String KEY_RESPONSE = "key_response";

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public String getAppId() {
        return appId;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        open(activity, ACTION_SHARE_TO_QQ, params, REQUEST_QQ_SHARE);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        open(activity, ACTION_SHARE_TO_QZONE, params, REQUEST_QZONE_SHARE);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        open(activity, ACTION_PUBLISH_TO_QZONE, params, REQUEST_QZONE_SHARE);
    }

    private void open(Activity activity, String action, Bundle params, int requestCode) {
        Intent intent = new Intent(action).setPackage(QQ_PACKAGE).putExtras(params).putExtra("appId", appId);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Hands QQ's answer to the listener; false when there is no answer to hand on. */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        if (data == null || listener == null) {
            return false;
        }
        int code = data.getIntExtra(KEY_ERROR_CODE, -1);
        if (code == 0) {
            listener.onComplete(data.getStringExtra(KEY_RESPONSE));
        } else if (code == -1) {
            listener.onCancel();
        } else {
            String msg = data.getStringExtra(KEY_ERROR_MSG);
            listener.onError(new UiError(code, msg, msg));
        }
        return true;
    }
}
