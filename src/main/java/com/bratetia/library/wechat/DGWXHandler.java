/*
 * Shares content to WeChat channels through the WeChat OpenSDK. onCreate must run before sharing:
 * it reads the channel and app id from the config and creates and registers the IWXAPI. share
 * checks that WeChat is installed and that the content type fits the channel, stores the callback,
 * builds the request with WxMessageBuilder and sends it. WeChat's answer arrives later through the
 * exposed event handler, which turns the response code into success, cancel or error on the stored
 * callback. Failures found before or during sending are posted to the main thread.
 */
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

import lib.app.social.share.core.ShareSdk;
import app.core.library.social.share.ShareError;
import app.core.library.social.share.ShareCallback;
import app.core.common.social.share.ShareChannel;
import app.core.library.social.share.error.ShareErrorCode;
import platform.core.base.thread.ThreadUtils;
import lib.app.social.share.core.media.ShareContext;
import app.core.lib.share.api.handler.ShareHandler;
import lib.app.social.share.core.util.ShareInitializer;
import wechat.share.WxMessageBuilder;

public class DGWXHandler extends ShareHandler {
    private ShareSdk.Config config;
    private IWXAPI mWXApi;
    private ShareChannel mPlatform;
    /**
     * Holds the callback of the most recent share that passed its checks. A later share replaces
     * it, so any response that arrives afterwards is reported to the newer callback.
     */
    private ShareCallback dgShareListener;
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
    public void onCreate(Context context, ShareSdk.Options config) {
        super.onCreate(context, config);
        // The options must be a ShareSdk.Config; otherwise the cast throws. The channel read here
        // decides the scene used in shareTo.
        this.config = (ShareSdk.Config) config;
        mPlatform = this.config.getChannel();

        mWXApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), this.config.appId,
                getShareConfig().isCheckSignature());
        mWXApi.registerApp(this.config.appId);
    }

    @Override
    public boolean isInstalled() {
        return ShareInitializer.isAppInstalled("com.tencent.mm");
    }

    private void notifyNotInstalled(ShareCallback shareListener) {
        getShareListener(shareListener).onError(mPlatform,
                new ShareError(ShareErrorCode.NotInstall));
    }

    private void notifyUnsupportedType(ShareCallback shareListener) {
        getShareListener(shareListener).onError(mPlatform,
                new ShareError(ShareErrorCode.ShareDataTypeIllegal,
                        "不支持的分享类型"));
    }

    @Override
    public boolean isAbleToShare(@NonNull ShareContext content, @NonNull ShareChannel platform) {
        // Share type 8 is allowed only on WX_SESSION, and type 64 on any channel except
        // WX_TIME_LINE. Every other combination is decided by the base class.
        int type = content.getShareType();
        if (type == 8) {
            if (platform != ShareChannel.WX_SESSION) {
                return false;
            }
        }
        if (type == 64) {
            if (platform == ShareChannel.WX_TIME_LINE) {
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
    public boolean share(ShareContext content, ShareCallback shareListener) {

        // Pre-send failures go to the listener passed in, on the main thread, while false is
        // returned at once to the caller.
        if (!isInstalled()) {
            ThreadUtils.runOnMainThread(() -> notifyNotInstalled(shareListener));
            return false;
        }

        if (!isAbleToShare(content, mPlatform)) {
            ThreadUtils.runOnMainThread(() -> notifyUnsupportedType(shareListener));
            return false;
        }

        // The listener is stored only after both checks pass; the later notify methods and
        // onShareCallback use this stored value.
        this.dgShareListener = shareListener;
        WxMessageBuilder mediaObject = new WxMessageBuilder(content);

        // true only means WeChat accepted the request; the final result comes later through
        // onShareCallback.
        return shareTo(mediaObject);
    }

    public void onShareCallback(SendMessageToWX.Resp resp) {
        // Send failure and communication errors pass on WeChat's own error text. Unknown codes
        // build a message from the code and text, for example code -99 with text "x" gives
        // "code:-99msg:x".
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                getShareListener(dgShareListener).onSuccess(mPlatform);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                getShareListener(dgShareListener).onCancel(mPlatform);
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:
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
                getShareListener(dgShareListener).onError(mPlatform, new ShareError(ShareErrorCode.ShareFailed, "code:" + resp.errCode + "msg:" + resp.errStr));
                break;
        }
    }

    private boolean shareTo(WxMessageBuilder mediaObject) {
        SendMessageToWX.Req request = new SendMessageToWX.Req();
        request.transaction = buildTransaction(mediaObject.getTransactionId());
        request.message = mediaObject.buildMessage();

        // Any channel other than the three WeChat scenes falls back to the chat session scene.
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

        // The message is checked only after it has been built. A null message or a null media
        // object is reported to the stored listener, and nothing is sent.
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
            // sendReq returning false is reported as invalid content, and the false result is
            // passed back to the caller.
            ThreadUtils.runOnMainThread(() -> notifyInvalidContent());
        }
        return ret;
    }

    /**
     * 微信分享过程中对消息的区分
     */
    private String buildTransaction(String transaction) {
        // Appends the current time in milliseconds so each transaction is unique. For example, id
        // "img" at time 12345 gives "img12345", and a null id gives "12345".
        return transaction == null ? String.valueOf(System.currentTimeMillis()) : transaction + System.currentTimeMillis();
    }
}
