/*
 * Shares content to DingTalk on top of the ShareHandler base. onCreate builds and registers the
 * DDShare API from the channel config. share checks installation and content type, stores the
 * caller's callback and sends a SendMessageToDD request. The outcome comes back later through the
 * callback activity, which passes it to the event handler here, and onShareCallback turns the
 * response code into cancel, error or success on the stored callback. onCreate must run before
 * share, because shareTo uses the API object it creates.
 */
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
import lib.app.social.share.core.ShareSdk;
import app.core.library.social.share.ShareError;
import app.core.library.social.share.ShareCallback;
import app.core.common.social.share.ShareChannel;
import app.core.library.social.share.error.ShareErrorCode;
import platform.core.base.thread.ThreadUtils;
import app.core.lib.share.api.handler.ShareHandler;
import lib.app.social.share.core.media.ShareContext;
import lib.app.social.share.core.util.ShareInitializer;

public class DingTalkShareHandler extends ShareHandler {
    private IDDShareApi mIddShareApi;
    private ShareChannel mPlatform;
    /**
     * Holds the callback of the latest accepted share. A later share replaces it, so a response
     * that arrives after that goes to the newer callback.
     */
    private ShareCallback dgShareListener;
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
        return ShareInitializer.isAppInstalled("com.alibaba.android.rimet");
    }

    public IDDShareApi getDDShareApi() {
        return mIddShareApi;
    }

    public IDDAPIEventHandler getIDDAPIEventHandler() {
        return mEventHandler;
    }

    @Override
    public void onCreate(Context context, ShareSdk.Options config) {
        super.onCreate(context, config);
        // The cast requires the options to be a ShareSdk.Config. Any other Options type throws
        // ClassCastException, which the callback activity catches and logs.
        ShareSdk.Config ddConfig = ((ShareSdk.Config) config);
        mPlatform = ddConfig.getChannel();
        // A new API object is built on every onCreate call, so the callback activity's
        // re-initialisation replaces the one that earlier shares used.
        mIddShareApi = DDShareApiFactory.createDDShareApi(context, ddConfig.getAppId(), getShareConfig().isCheckSignature());
        mIddShareApi.registerApp(ddConfig.appId);
    }

    private void notifyNotInstalled(ShareCallback listener) {
        getShareListener(listener).onError(mPlatform, new ShareError(ShareErrorCode.NotInstall));
    }

    @Override
    public boolean isAbleToShare(@NonNull ShareContext request, @NonNull ShareChannel platform) {
        int requestType = request.getShareType();
        // Only share types 1, 2 and 4 pass. The platform argument is not consulted.
        return requestType == 1
                || requestType == 2
                || requestType == 4;
    }

    private void notifyDataTypeIllegal(ShareCallback listener) {
        getShareListener(listener).onError(mPlatform, new ShareError(ShareErrorCode.ShareDataTypeIllegal, "不支持的分享类型"));
    }

    @Override
    public boolean share(ShareContext request, ShareCallback dgShareListener) {
        if (!isInstalled()) {
            // The error goes to the listener passed in, not to the stored field, and is handed to
            // ThreadUtils.runOnUiThread before false is returned.
            ThreadUtils.runOnUiThread(() -> notifyNotInstalled(dgShareListener));
            return false;
        }
        if (!isAbleToShare(request, mPlatform)) {
            ThreadUtils.runOnUiThread(() -> notifyDataTypeIllegal(dgShareListener));
            return false;
        }

        DingTalkShareContent shareContent = new DingTalkShareContent(request);
        // Stored only after both checks pass, so a rejected call leaves the previous callback in
        // place. onShareCallback and the failure paths in shareTo read this field.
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
                getShareListener(dgShareListener).onError(mPlatform, new ShareError(ShareErrorCode.ShareFailed, resp.mErrStr));
                break;
            case 0:
                getShareListener(dgShareListener).onSuccess(mPlatform);
                break;
            default:
                getShareListener(dgShareListener).onError(mPlatform, new ShareError(ShareErrorCode.ShareFailed));
                break;
        }
    }

    private String buildTransaction(final String type) {
        // Example: type "img" with a clock reading of 12345 ms gives "img12345". A null type gives
        // the digits alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private boolean shareTo(DingTalkShareContent shareContent) {
        SendMessageToDD.Req req = new SendMessageToDD.Req();
        req.mMediaMessage = shareContent.getMediaMessage();
        req.mTransaction = buildTransaction(shareContent.getTransactionType());
        // The transaction is built before these checks. A null message or null media object is
        // reported as an unknown error and no request is sent.
        if (req.mMediaMessage == null) {
            ThreadUtils.runOnUiThread(this::notifyUnknownCodeOnNullMedia);
            return false;
        }
        if (req.mMediaMessage.mMediaObject == null) {
            ThreadUtils.runOnUiThread(this::notifyUnknownCodeOnNullObject);
            return false;
        }
        // The share outcome is not known here. It arrives later through the event handler's onResp
        // and then onShareCallback.
        boolean result = mIddShareApi.sendReq(req);
        if (!result) {
            ThreadUtils.runOnUiThread(this::notifyUnknownCodeOnSendFailed);
        }
        return result;
    }

    /**
     * These three methods send the same UnKnowCode error to the stored callback. They differ only
     * in which failure in shareTo calls them.
     */
    private void notifyUnknownCodeOnNullMedia() {
        getShareListener(dgShareListener).onError(mPlatform, new ShareError(ShareErrorCode.UnKnowCode));
    }

    private void notifyUnknownCodeOnNullObject() {
        getShareListener(dgShareListener).onError(mPlatform, new ShareError(ShareErrorCode.UnKnowCode));
    }


    private void notifyUnknownCodeOnSendFailed() {
        getShareListener(dgShareListener).onError(mPlatform, new ShareError(ShareErrorCode.UnKnowCode));
    }
}
