package com.bratetia.library.dingtalk;

import android.content.Context;

import androidx.annotation.NonNull;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDAPIEventHandler;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;
import com.android.dingtalk.share.ddsharemodule.message.SendAuth;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;

import app.sdk.core.message.DingTalkShareContent;
import app.sdk.core.share.PlatformConfig;
import app.sdk.core.share.ShareError;
import app.sdk.core.share.ShareListener;
import app.sdk.core.share.SharePlatform;
import app.sdk.core.share.common.ShareCode;
import app.sdk.core.share.common.ThreadUtil;
import app.sdk.core.share.handler.BaseShareHandler;
import app.sdk.core.share.media.ShareData;
import app.sdk.core.share.util.AppUtil;

/**
 * Share handler for DingTalk. Each share call stores its listener in one field, so a response is
 * reported to the listener of the most recent share.
 */
public class DingTalkShareHandler extends BaseShareHandler {
    private IDDShareApi mIddShareApi;
    private SharePlatform mPlatform;
    private ShareListener dgShareListener;
    private final IDDAPIEventHandler mEventHandler = new IDDAPIEventHandler() {
        @Override
        public void onResp(BaseResp resp) {
            // auth responses are ignored, only share responses are reported
            if ((resp.getType() != 100 || !(resp instanceof SendAuth.Resp)) && resp instanceof SendMessageToDD.Resp) {
                onShareCallback((SendMessageToDD.Resp) resp);
            }
        }

        @Override
        public void onReq(BaseReq req) {

        }
    };

    @Override
    public boolean isInstalled() {
        return AppUtil.isAppInstalled("com.alibaba.android.rimet");
    }

    public IDDShareApi getDDShareApi() {
        return mIddShareApi;
    }

    public IDDAPIEventHandler getIDDAPIEventHandler() {
        return mEventHandler;
    }

    @Override
    public void onCreate(Context context, PlatformConfig.Platform config) {
        super.onCreate(context, config);
        PlatformConfig.AppPlatform ddConfig = ((PlatformConfig.AppPlatform) config);
        mPlatform = ddConfig.getSharePlatform();
        // Each onCreate builds and registers a new API instance, replacing the earlier one. The
        // signature-check flag comes from the shared config.
        mIddShareApi = DDShareApiFactory.createDDShareApi(context, ddConfig.getAppId(), getShareConfig().isCheckSignature());
        mIddShareApi.registerApp(ddConfig.appId);
    }

    private void notifyNotInstalled(ShareListener listener) {
        getShareListener(listener).onError(mPlatform, new ShareError(ShareCode.NotInstall));
    }

    @Override
    public boolean isAbleToShare(@NonNull ShareData request, @NonNull SharePlatform platform) {
        int requestType = request.getType();
        // Only these three type codes are accepted. Any other code is reported as
        // ShareDataTypeIllegal.
        return requestType == 1
                || requestType == 2
                || requestType == 4;
    }

    private void notifyDataTypeIllegal(ShareListener listener) {
        getShareListener(listener).onError(mPlatform, new ShareError(ShareCode.ShareDataTypeIllegal, "不支持的分享类型"));
    }

    @Override
    public boolean share(ShareData request, ShareListener dgShareListener) {
        // Early failures go to the listener passed in, on the UI thread, because it has not been
        // stored yet.
        if (!isInstalled()) {
            ThreadUtil.runOnUiThread(() -> notifyNotInstalled(dgShareListener));
            return false;
        }
        if (!isAbleToShare(request, mPlatform)) {
            ThreadUtil.runOnUiThread(() -> notifyDataTypeIllegal(dgShareListener));
            return false;
        }

        DingTalkShareContent shareContent = new DingTalkShareContent(request);
        // Stored before shareTo so that its error paths and the later onShareCallback both reach
        // this listener.
        this.dgShareListener = dgShareListener;
        return shareTo(shareContent);
    }

    public void onShareCallback(SendMessageToDD.Resp resp) {
        // 分享
        switch (resp.mErrCode) {
            case -2:
                getShareListener(dgShareListener).onCancel(mPlatform);
                break;
            case -3:
            case -1:
                getShareListener(dgShareListener).onError(mPlatform, new ShareError(ShareCode.ShareFailed, resp.mErrStr));
                break;
            case 0:
                getShareListener(dgShareListener).onSuccess(mPlatform);
                break;
            default:
                getShareListener(dgShareListener).onError(mPlatform, new ShareError(ShareCode.ShareFailed));
                break;
        }
    }

    private String buildTransaction(final String type) {
        // A type of "img" at millis 12345 gives "img12345". A null type gives "12345".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private boolean shareTo(DingTalkShareContent shareContent) {
        SendMessageToDD.Req req = new SendMessageToDD.Req();
        req.mMediaMessage = shareContent.getMediaMessage();
        req.mTransaction = buildTransaction(shareContent.getTransactionType());
        if (req.mMediaMessage == null) {
            ThreadUtil.runOnUiThread(this::notifyUnknownCodeOnNullMedia);
            return false;
        }
        if (req.mMediaMessage.mMediaObject == null) {
            ThreadUtil.runOnUiThread(this::notifyUnknownCodeOnNullObject);
            return false;
        }
        // A true result only means the request was handed over. The outcome arrives later through
        // onResp.
        boolean result = mIddShareApi.sendReq(req);
        if (!result) {
            ThreadUtil.runOnUiThread(this::notifyUnknownCodeOnSendFailed);
        }
        return result;
    }

    private void notifyUnknownCodeOnNullMedia() {
        getShareListener(dgShareListener).onError(mPlatform, new ShareError(ShareCode.UnKnowCode));
    }

    private void notifyUnknownCodeOnNullObject() {
        getShareListener(dgShareListener).onError(mPlatform, new ShareError(ShareCode.UnKnowCode));
    }


    private void notifyUnknownCodeOnSendFailed() {
        getShareListener(dgShareListener).onError(mPlatform, new ShareError(ShareCode.UnKnowCode));
    }
}
