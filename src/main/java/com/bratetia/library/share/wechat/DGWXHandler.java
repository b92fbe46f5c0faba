/*
 * Sends share requests to WeChat through the WeChat Open SDK and turns the SDK's later replies
 * into calls on a ShareCallback. onCreate must run first: it reads the channel and app id from the
 * options and registers an IWXAPI instance. share checks that the app is installed and that the
 * share type is allowed, then stores the listener. shareTo then builds a SendMessageToWX.Req whose
 * scene follows the channel and sends it. The reply comes back through the handler returned by
 * getWXEventHandler. onShareCallback reports it to the listener stored by the most recent share
 * call that passed its checks.
 */
package com.bratetia.library.share.wechat;

import android.content.Context;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.core.library.social.share.ShareCallback;
import app.core.common.social.share.ShareChannel;
import app.core.library.social.share.ShareError;
import lib.app.social.share.core.ShareSdk;
import app.core.library.social.share.error.ShareErrorCode;
import platform.core.base.thread.ThreadUtils;
import app.core.lib.share.api.handler.ShareHandler;
import lib.app.social.share.core.media.ShareContext;
import lib.app.social.share.core.util.ShareInitializer;
import wechat.share.WxMessageBuilder;

public class DGWXHandler extends ShareHandler {
    private IWXAPI mWXApi;
    private ShareSdk.Config config;
    private ShareChannel mPlatform;
    private ShareCallback dgShareListener;
    /**
     * Only replies to send-message requests reach onShareCallback; replies of other types and all
     * incoming requests are dropped.
     */
    private IWXAPIEventHandler mEventHandler = new IWXAPIEventHandler() {
        @Override
        public void onResp(BaseResp resp) {
            if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                onShareCallback((SendMessageToWX.Resp) resp);
            }
        }

        @Override
        public void onReq(BaseReq req) {
        }
    };

    /**
     * 拼接TransactionId
     */
    private String buildTransaction(String tran) {
        // Appends the current millisecond clock to the builder's id, so "img" at 1234 ms gives
        // "img1234", and a null id gives just "1234".
        return (tran == null) ? String.valueOf(System.currentTimeMillis()) : tran + System.currentTimeMillis();
    }

    public IWXAPI getWXApi() {
        return mWXApi;
    }

    public IWXAPIEventHandler getWXEventHandler() {
        return mEventHandler;
    }

    @Override
    public boolean isAbleToShare(ShareContext dgShareRequest, ShareChannel channel) {
        int shareType = dgShareRequest.getShareType();
        // Share type 8 is accepted only on WX_SESSION and type 64 is refused on WX_TIME_LINE;
        // every other case falls through to the base class rule.
        if (shareType == 8 && channel != ShareChannel.WX_SESSION)
            return false;
        if (shareType == 64 && channel == ShareChannel.WX_TIME_LINE) return false;
        return super.isAbleToShare(dgShareRequest, channel);
    }

    @Override
    public boolean isInstalled() {
        return ShareInitializer.isAppInstalled("com.tencent.mm");
    }

    @Override
    public void onCreate(Context appContext, ShareSdk.Options options) {
        super.onCreate(appContext, options);
        // Throws ClassCastException unless the options are a ShareSdk.Config; that one config
        // supplies both the channel and the app id used below.
        mPlatform = (config = (ShareSdk.Config) options).getChannel();
        mWXApi = WXAPIFactory.createWXAPI(appContext.getApplicationContext(), config.appId, getShareConfig().isCheckSignature());
        mWXApi.registerApp(config.appId);
    }

    /**
     * 分享回调结果
     *
     * @param resp
     *         BaseResp
     */
    public void onShareCallback(SendMessageToWX.Resp resp) {
        // 微信分享回调
        switch (resp.errCode) {
            // Each branch reports mPlatform, the channel fixed in onCreate, to the listener saved
            // by share rather than to one carried by the reply.
            case BaseResp.ErrCode.ERR_OK:
                getShareListener(dgShareListener).onSuccess(mPlatform);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                getShareListener(dgShareListener).onCancel(mPlatform);
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                getShareListener(dgShareListener).onError(mPlatform, new ShareError(ShareErrorCode.ShareFailed,
                        "版本不支持"));
                break;
            case BaseResp.ErrCode.ERR_BAN:
                getShareListener(dgShareListener).onError(mPlatform, new ShareError(ShareErrorCode.ShareFailed,
                        "请检查你的签名以及该平台Appkey权限."));
                break;
            // Common and send failures pass on the SDK's own error text; unlisted codes reach
            // default, which joins code and text, e.g. "code:-99msg:null".
            case BaseResp.ErrCode.ERR_COMM:
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                getShareListener(dgShareListener).onError(mPlatform, new ShareError(ShareErrorCode.ShareFailed,
                        resp.errStr));
                break;
            default:
                getShareListener(dgShareListener).onError(mPlatform, new ShareError(ShareErrorCode.ShareFailed,
                        "code:" + resp.errCode + "msg:" + resp.errStr));
                break;
        }
    }

    @Override
    public boolean share(ShareContext dgShareRequest, ShareCallback dgShareListener) {
        if (!this.isInstalled()) {
            // Errors raised before the listener is stored are posted to the UI thread and go to
            // the listener passed in, leaving the stored one as it was.
            ThreadUtils.runOnUiThread(() -> getShareListener(dgShareListener).onError(mPlatform, new ShareError(ShareErrorCode.NotInstall)));
            return false;
        }
        if (!this.isAbleToShare(dgShareRequest, mPlatform)) {
            ThreadUtils.runOnUiThread(() -> getShareListener(dgShareListener).onError(mPlatform, new ShareError(ShareErrorCode.ShareDataTypeIllegal, "不支持的分享类型")));
            return false;
        }
        // Stored only once both checks pass, so a later reply goes to the last accepted caller.
        this.dgShareListener = dgShareListener;
        return shareTo(new WxMessageBuilder(dgShareRequest));
    }

    /**
     * 根据mPlatform,设置scene,跳转到微信界面操作
     *
     * @return true代表有效数据并执行了分享，false代表没有执行分享
     */
    private boolean shareTo(WxMessageBuilder builder) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction(builder.getTransactionId());
        req.message = builder.buildMessage();
        // Any channel other than the three listed falls back to the chat session scene.
        switch (mPlatform) {
            case WX_SESSION:
                req.scene = SendMessageToWX.Req.WXSceneSession;
                break;
            case WX_TIME_LINE:
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                break;
            case WX_FAVORITE:
                req.scene = SendMessageToWX.Req.WXSceneFavorite;
                break;
            default:
                req.scene = SendMessageToWX.Req.WXSceneSession;
                break;
        }
        // The message is built before these checks, so a null message or a missing media object
        // ends the share with UnKnowCode and no request is sent.
        if (req.message == null) {
            ThreadUtils.runOnUiThread(() -> getShareListener(dgShareListener).onError(mPlatform, new ShareError(ShareErrorCode.UnKnowCode, "message = null")));
            return false;
        }
        if (req.message.mediaObject == null) {
            ThreadUtils.runOnUiThread(() -> getShareListener(dgShareListener).onError(mPlatform, new ShareError(ShareErrorCode.UnKnowCode, "mediaobject = null")));
            return false;
        }
        // True only means the request was handed to the SDK; success, cancel or failure arrives
        // later through onShareCallback.
        boolean result = mWXApi.sendReq(req);
        if (!result) {
            ThreadUtils.runOnUiThread(() -> getShareListener(dgShareListener).onError(mPlatform, new ShareError(ShareErrorCode.UnKnowCode, "当前分享类型内容有误，缺少设置参数或内容不合规")));
        }
        return result;
    }
}
