package com.bratetia.library.wechat;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import lib.base.sdk.share.PlatformConfigs;
import lib.base.sdk.share.ShareError;
import lib.base.sdk.share.ShareListener;
import lib.base.sdk.share.SharePlatform;
import lib.base.sdk.share.common.ShareErrorCode;
import platform.core.base.thread.ThreadUtils;
import lib.base.sdk.share.content.ShareContent;
import lib.base.sdk.share.handler.BaseShareHandler;
import lib.base.sdk.share.util.AppUtils;
import lib.base.sdk.wxshare.WXShareContent;

public class DGWXHandler extends BaseShareHandler {
    private PlatformConfigs.AppKeyConfig config;
    private IWXAPI mWXApi;
    private SharePlatform mPlatform;
    private ShareListener dgShareListener;
    private IWXAPIEventHandler mEventHandler = new IWXAPIEventHandler() {
        @Override
        public void onResp(BaseResp baseResp) {
            // Only send-message responses are forwarded; other response types are dropped.
            if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                DGWXHandler.this.onShareCallback((SendMessageToWX.Resp) baseResp);
            }
        }

        @Override
        public void onReq(BaseReq baseReq) {
            // Do nothing
        }
    };

    public IWXAPI getWXApi() {
        return mWXApi;
    }

    public IWXAPIEventHandler getWXEventHandler() {
        return mEventHandler;
    }

    @Override
    public void onCreate(Context context, PlatformConfigs.Config config) {
        super.onCreate(context, config);
        this.config = (PlatformConfigs.AppKeyConfig) config;
        mPlatform = this.config.getPlatform();

        // The application context outlives whichever activity calls this, including the callback
        // activity. Each call creates and registers a new API instance.
        mWXApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), this.config.appId,
                getShareConfig().isCheckSignature());
        mWXApi.registerApp(this.config.appId);
    }

    @Override
    public boolean isInstalled() {
        return AppUtils.isAppInstalled("com.tencent.mm");
    }

    private void notifyNotInstalled(ShareListener shareListener) {
        getShareListener(shareListener).onError(mPlatform,
                new ShareError(ShareErrorCode.NotInstall));
    }

    private void notifyUnsupportedType(ShareListener shareListener) {
        getShareListener(shareListener).onError(mPlatform,
                new ShareError(ShareErrorCode.ShareDataTypeIllegal,
                        "不支持的分享类型"));
    }

    @Override
    public boolean isAbleToShare(@NonNull ShareContent content, @NonNull SharePlatform platform) {
        int type = content.getType();
        // Content type 8 may go only to WX_SESSION, and type 64 to anything but WX_TIME_LINE.
        // Every other type is decided by the base class.
        if (type == 8) {
            if (platform != SharePlatform.WX_SESSION) {
                return false;
            }
        }
        if (type == 64) {
            if (platform == SharePlatform.WX_TIME_LINE) {
                return false;
            }
        }

        return super.isAbleToShare(content, platform);
    }

    private void notifyMessageNull() {
        getShareListener(dgShareListener).onError(mPlatform,
                new ShareError(ShareErrorCode.UnKnowCode,
                        "message = null"));
    }

    private void notifyMediaObjectNull() {
        getShareListener(dgShareListener).onError(mPlatform,
                new ShareError(ShareErrorCode.UnKnowCode,
                        "mediaobject = null"));
    }

    private void notifyInvalidContent() {
        getShareListener(dgShareListener).onError(mPlatform,
                new ShareError(ShareErrorCode.UnKnowCode,
                        "当前分享类型内容有误，缺少设置参数或内容不合规"));
    }

    @Override
    public boolean share(ShareContent content, ShareListener shareListener) {

        // Early failures are reported on the main thread through the listener passed in, and the
        // stored listener is left unchanged.
        if (!isInstalled()) {
            ThreadUtils.runOnMainThread(() -> notifyNotInstalled(shareListener));
            return false;
        }

        if (!isAbleToShare(content, mPlatform)) {
            ThreadUtils.runOnMainThread(() -> notifyUnsupportedType(shareListener));
            return false;
        }

        // Stored only after the checks pass, because the result arrives later through
        // onShareCallback. A second share before that callback replaces this listener.
        this.dgShareListener = shareListener;
        WXShareContent mediaObject = new WXShareContent(content);

        // True means only that the request was handed over; success or cancel comes through
        // onShareCallback.
        boolean ret = shareTo(mediaObject);
        return ret;
    }

    public void onShareCallback(SendMessageToWX.Resp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                getShareListener(dgShareListener).onSuccess(mPlatform);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                getShareListener(dgShareListener).onCancel(mPlatform);
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:
            // Both codes report WeChat's own error text.
            case BaseResp.ErrCode.ERR_COMM:
                getShareListener(dgShareListener).onError(mPlatform, new ShareError(ShareErrorCode.ShareFailed, resp.errStr));
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                getShareListener(dgShareListener).onError(mPlatform, new ShareError(ShareErrorCode.ShareFailed, "版本不支持"));
                break;
            case BaseResp.ErrCode.ERR_BAN:
                getShareListener(dgShareListener).onError(mPlatform, new ShareError(ShareErrorCode.ShareFailed, "请检查你的签名以及该平台Appkey权限."));
                break;
            default:
                // Unknown codes keep both code and text, for example "code:-6msg:null".
                getShareListener(dgShareListener).onError(mPlatform, new ShareError(ShareErrorCode.ShareFailed, "code:" + resp.errCode + "msg:" + resp.errStr));
                break;
        }
    }

    private boolean shareTo(WXShareContent mediaObject) {
        SendMessageToWX.Req request = new SendMessageToWX.Req();
        request.transaction = buildTransaction(mediaObject.getTransaction());
        request.message = mediaObject.getMediaMessage();

        // Platforms not listed fall back to the session scene.
        switch (mPlatform) {
            case WX_SESSION:
                request.scene = SendMessageToWX.Req.WXSceneSession;
                break;
            case WX_TIME_LINE:
                request.scene = SendMessageToWX.Req.WXSceneTimeline;
                break;
            case WX_FAVORITE:
                request.scene = SendMessageToWX.Req.WXSceneFavorite;
                break;
            default:
                request.scene = SendMessageToWX.Req.WXSceneSession;
        }

        // The null checks run before sendReq, so no incomplete request is sent. Each failure posts
        // its own error and returns false.
        if (request.message == null) {
            ThreadUtils.runOnMainThread(() -> notifyMessageNull());
            return false;
        }

        if (request.message.mediaObject == null) {
            ThreadUtils.runOnMainThread(() -> notifyMediaObjectNull());
            return false;
        }
        boolean ret = mWXApi.sendReq(request);
        if (!ret) {
            ThreadUtils.runOnMainThread(() -> notifyInvalidContent());
        }
        return ret;
    }

    /**
     * 微信分享过程中对消息的区分
     */
    private String buildTransaction(String transaction) {
        // Appending the time in milliseconds makes repeated shares with the same transaction
        // distinct. For example, "img" at 1234 ms gives "img1234", and null gives "1234".
        return transaction == null ? String.valueOf(System.currentTimeMillis()) : transaction + System.currentTimeMillis();
    }
}
