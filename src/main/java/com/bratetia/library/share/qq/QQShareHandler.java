/*
 * Shares content to QQ through the Tencent SDK instance held by TencentShareHandler. share runs
 * its checks in turn and reports each failure to the caller's ShareCallback on the UI thread. If
 * all checks pass, it stores that callback and posts mTencent.shareToQQ to the UI thread with a
 * bundle built by WxShareBundleBuilder. The SDK's IUiListener events are turned into ShareCallback
 * calls for ShareChannel.QQ, and onActivityResult hands the returned data to the SDK with a
 * listener built from the stored callback.
 */
package com.bratetia.library.share.qq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import app.core.library.social.share.ShareCallback;
import app.core.common.social.share.ShareChannel;
import app.core.library.social.share.ShareError;
import app.core.library.social.share.error.ShareErrorCode;
import platform.core.base.thread.ThreadUtils;
import lib.app.social.share.core.media.ShareContext;
import wechat.share.bundle.WxShareBundleBuilder;

public class QQShareHandler extends TencentShareHandler {
    
    private ShareCallback mShareListener;

    /**
     * 类型为 1、8、64 的内容不支持分享到 QQ
     */
    @Override
    public boolean isAbleToShare(ShareContext shareContent, ShareChannel platform) {
        int shareType = shareContent.getShareType();
        // The ternary binds looser than ||, so the whole OR chain is the condition: any of these
        // three types gives false without asking the base class.
        return shareType == 8 || shareType == 64 ||
                shareType == 1 ? false : super.isAbleToShare(shareContent, platform);
    }

    private Bundle buildShareContent(ShareContext shareContent) {
        Bundle params = new WxShareBundleBuilder(shareContent).buildParams(getShareConfig().getShareExtra(), getShareConfig().getAppName());
        // The builder reports bad content under the key "error", which share checks before going
        // on.
        params.putString("appName", getShareConfig().getAppName());
        return params;
    }

    private void shareToQQ(Bundle params) {
        // Built before the validity check, so an app id mismatch reaches the caller through the
        // same error mapping.
        IUiListener listener = getIUiListener(mShareListener);
        if (validTencent()) {
            ThreadUtils.runOnUiThread(() -> {
                // mWeakAct is the inherited weak activity. If it is gone or finishing by the time
                // this runs, the share is dropped with no callback.
                if (mWeakAct == null || mWeakAct.get() == null) {
                    return;
                }
                Activity activity = mWeakAct.get();
                if (activity.isFinishing()) {
                    return;
                }
                mTencent.shareToQQ(activity, params, listener);
            });
        } else {
            listener.onError(new UiError(-1, "mTencent信息不正确，请确认appid",
                    "mTencent信息不正确，请确认appid"));
        }
    }

    private IUiListener getIUiListener(ShareCallback shareListener) {
        return new IUiListener() {

            @Override
            public void onError(UiError e) {
                // Every SDK error becomes ShareFailed, carrying the SDK's message.
                getShareListener(shareListener).onError(ShareChannel.QQ, new ShareError(ShareErrorCode.ShareFailed, e.errorMessage));
            }

            @Override
            public void onWarning(int code) {

            }

            @Override
            public void onComplete(Object response) {
                getShareListener(shareListener).onSuccess(ShareChannel.QQ);
            }

            @Override
            public void onCancel() {
                getShareListener(shareListener).onCancel(ShareChannel.QQ);
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Uses the callback stored by the latest share call that passed all checks.
        Tencent.handleResultData(data, getIUiListener(mShareListener));
    }

    @Override
    public boolean share(final ShareContext shareContent, final ShareCallback shareListener) {

        if (mTencent == null) {
            ThreadUtils.runOnUiThread(() -> getShareListener(shareListener).onError(ShareChannel.QQ, new ShareError(ShareErrorCode.ShareFailed, "tencent 为空")));
            return false;
        }
        if (!isInstalled()) {
            ThreadUtils.runOnUiThread(() -> getShareListener(shareListener).onError(ShareChannel.QQ, new ShareError(ShareErrorCode.NotInstall)));
            return false;
        }
        // Content is built before the type check, so builder errors are reported ahead of an
        // unsupported type.
        Bundle params = buildShareContent(shareContent);
        String error = params.getString("error");
        if (!TextUtils.isEmpty(error)) {
            ThreadUtils.runOnUiThread(() -> getShareListener(shareListener).onError(ShareChannel.QQ, new ShareError(ShareErrorCode.ShareDataTypeIllegal, error)));
            return false;
        }
        if (!isAbleToShare(shareContent, ShareChannel.QQ)) {
            ThreadUtils.runOnUiThread(() -> getShareListener(shareListener)
                    .onError(ShareChannel.QQ, new ShareError(ShareErrorCode.ShareDataTypeIllegal, "不支持的分享类型")));
            return false;
        }
        // Stored only after every check passes, so a rejected call keeps the earlier callback for
        // onActivityResult.
        this.mShareListener = shareListener;
        shareToQQ(params);
        return false;
    }
}
