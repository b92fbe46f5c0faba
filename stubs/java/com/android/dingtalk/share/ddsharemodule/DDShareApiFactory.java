/*
 * Stand-in for the DingTalk share SDK (com.android.dingtalk.share.ddsharemodule; no registry serves
 * it): creates the api. A request opens DingTalk (package com.alibaba.android.rimet) with the
 * message as extras; DingTalk answers by starting the app's ddshare screen with the result extras,
 * which handleIntent turns into the handler's onResp.
 */
package com.android.dingtalk.share.ddsharemodule;

import android.content.Context;
import android.content.Intent;

import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;
import com.android.dingtalk.share.ddsharemodule.message.SendAuth;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;

public final class DDShareApiFactory {
    public static final String DD_PACKAGE = "com.alibaba.android.rimet";
    public static final String ACTION_SEND = "com.alibaba.android.rimet.action.SHARE";
    public static final String EXTRA_COMMAND_TYPE = "_dd_command_type";
    public static final String EXTRA_ERR_CODE = "_dd_errcode";
    public static final String EXTRA_ERR_STR = "_dd_errstr";
    public static final String EXTRA_TRANSACTION = "_dd_transaction";

    private DDShareApiFactory() {
    }

    public static IDDShareApi createDDShareApi(Context context, String appId, boolean checkSignature) {
        return new Api(context.getApplicationContext(), appId);
    }

    private static final class Api implements IDDShareApi {
        private final Context context;
        private String registeredAppId;
        private final String appId;

        Api(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            registeredAppId = appId;
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof SendMessageToDD.Req)) {
                return false;
            }
            SendMessageToDD.Req send = (SendMessageToDD.Req) req;
            Intent intent = new Intent(ACTION_SEND).setPackage(DD_PACKAGE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("_dd_appid", registeredAppId != null ? registeredAppId : appId)
                    .putExtra(EXTRA_COMMAND_TYPE, send.getType())
                    .putExtra(EXTRA_TRANSACTION, send.mTransaction)
                    .putExtras(send.mMediaMessage.toBundle());
            try {
                context.startActivity(intent);
                return true;
            } catch (RuntimeException e) {
                return false;
            }
        }

        @Override
        public boolean handleIntent(Intent intent, IDDAPIEventHandler handler) {
            if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            BaseResp resp = intent.getIntExtra(EXTRA_COMMAND_TYPE, SendMessageToDD.TYPE) == SendAuth.TYPE
                    ? new SendAuth.Resp() : new SendMessageToDD.Resp();
            resp.mErrCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
            resp.mErrStr = intent.getStringExtra(EXTRA_ERR_STR);
            resp.mTransaction = intent.getStringExtra(EXTRA_TRANSACTION);
            handler.onResp(resp);
            return true;
        }
    }
}
