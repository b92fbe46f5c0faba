/*
 * Broadcast receiver that turns a zaltalor SDK result into a call on AuthManager's current
 * callback. It accepts either of the two WaUtils actions and reads an AuthResultContent parcelable
 * from the extras. It then reports success with the cert token, or failure with the code and
 * message.
 */
package com.bratetia.yst.auth.zaltalor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.zaltalor.sdk.wiiauth.entities.AuthResultContent;
import cn.zaltalor.sdk.wiiauth.util.WaUtils;

import platform.core.app.auth.AuthManager;
import platform.core.app.auth.callback.AuthCallback;

/**
 * dabby认证结果广播接受者
 */
public class ZaltalorAuthReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {

    Bundle bundle = intent.getExtras();
    String action = intent.getAction();

    // Broadcasts without extras or an action are ignored, and no callback is invoked.
    if (bundle == null || action == null) {
      return;
    }

    // 判断是否是dabby认证回调
    if (TextUtils.equals(WaUtils.getWaNiaReceiverAction(), action)
        || TextUtils.equals(WaUtils.getWaReceiverAction(), action)) {
      AuthCallback callback = AuthManager.getInstance().getCallback();
      // With no callback registered, the result is dropped.
      if (callback == null) {
        return;
      }

      AuthResultContent result = bundle.getParcelable(WaUtils.getKeyResult());
      if (result == null) {
        callback.onFailure(-1, "dabby认证返回的内容为空", null);
        return;
      }
      // 获取通知码，通知码为 10000 时表示认证通过
      int resultCode = result.getRetCode();
      String resultMsg = result.getRetMessage();

      // On failure, a null or empty message is replaced with a default text, and the whole result
      // object is passed as the third argument.
      if (10000 != resultCode) {
        // 处理认证失败
        callback.onFailure(resultCode, TextUtils.isEmpty(resultMsg) ? "dabby认证失败" : resultMsg, result);
      } else {
        // 认证成功
        String cerToken = result.getCertToken();
        callback.onSuccess(cerToken);
      }
    }
  }
}
