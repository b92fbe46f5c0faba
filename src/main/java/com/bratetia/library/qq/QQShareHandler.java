/*
 * Shares content to a QQ friend through the Tencent SDK and reports each outcome to a
 * ShareCallback under ShareChannel.QQ. share runs its checks in a fixed order: SDK instance, app
 * installed, bundle error, then share type. It posts any failure report to the UI thread and stops
 * there. When all checks pass, it keeps the callback in mShareListener and hands the bundle to
 * shareToQQ, which posts the SDK call to the UI thread. onActivityResult feeds the returned Intent
 * back into the SDK with a fresh wrapper around that same stored callback.
 */
package com.bratetia.library.qq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import app.core.library.social.share.ShareError;
import app.core.library.social.share.ShareCallback;
import app.core.common.social.share.ShareChannel;
import lib.app.social.share.core.media.ShareContext;
import app.core.library.social.share.error.ShareErrorCode;
import platform.core.base.thread.ThreadUtils;
import wechat.share.bundle.WxShareBundleBuilder;

/**
 * QQ好友分享
 */
public class QQShareHandler extends TencentShareHandler {

    /**
     * Set by share only after every check passes, and read again by onActivityResult; a later
     * successful share replaces it.
     */
    private ShareCallback mShareListener;

    private void reportEmptyTencent(ShareCallback share) {
        getShareListener(share).onError(ShareChannel.QQ, new ShareError(ShareErrorCode.ShareFailed, "tencent 为空"));
    }

    /**
     * Builds the SDK bundle with WxShareBundleBuilder from the configured extra and app name, then
     * also writes the app name under "appName"; share reads the "error" key of this bundle to
     * decide whether the data is usable.
     */
    private Bundle buildShareContent(ShareContext shareContent) {
        Bundle content = new WxShareBundleBuilder(shareContent).buildParams(getShareConfig().getShareExtra(), getShareConfig().getAppName());
        content.putString("appName", getShareConfig().getAppName());
        return content;
    }

    private void reportNotInstalled(ShareCallback share) {
        getShareListener(share).onError(ShareChannel.QQ, new ShareError(ShareErrorCode.NotInstall));
    }

    private void reportIllegalData(ShareCallback share,String errMsg){
            getShareListener(share).onError(ShareChannel.QQ, new ShareError(ShareErrorCode.ShareDataTypeIllegal,errMsg));
    }

    private void reportUnsupportedType(ShareCallback share){
        getShareListener(share).onError(ShareChannel.QQ, new ShareError(ShareErrorCode.ShareDataTypeIllegal, "不支持的分享类型"));
    }
    
    /**
     * A new wrapper is made on each call. It reports every outcome under ShareChannel.QQ, and
     * warnings are dropped.
     */
    private IUiListener getIUiListener(ShareCallback share) {
        return new IUiListener() {
            @Override
            public void onComplete(Object response) {
                getShareListener(share).onSuccess(ShareChannel.QQ);
            }

            @Override
            public void onError(UiError e) {
                getShareListener(share).onError(ShareChannel.QQ, new ShareError(ShareErrorCode.ShareFailed, e.errorMessage));
            }

            @Override
            public void onCancel() {
                getShareListener(share).onCancel(ShareChannel.QQ);
            }

            @Override
            public void onWarning(int code) {

            }
        };
    }

    /**
     * Returns without any callback if no activity is held or it is finishing, so in that case the
     * listener hears nothing at all.
     */
    private void doShareToQQ(Bundle content, IUiListener listener) {
        if (mWeakAct == null || mWeakAct.get() == null) {
            return;
        }
        Activity activity = mWeakAct.get();
        if (activity.isFinishing()) {
            return;
        }
        mTencent.shareToQQ(activity, content, listener);

    }

    /**
     * validTencent is checked on the calling thread; on failure the wrapper's onError is called
     * right here with code -1, so the callback gets ShareFailed with that message without going
     * through the UI thread.
     */
    private void shareToQQ(Bundle content) {
        IUiListener listener = getIUiListener(mShareListener);
        if (validTencent()) {
            ThreadUtils.runOnUiThread(() -> doShareToQQ(content, listener));
        } else {
            listener.onError(new UiError(-1,
                    "mTencent信息不正确，请确认appid", "mTencent信息不正确，请确认appid"));
        }
    }

    @Override
    public boolean isAbleToShare(@NonNull ShareContext shareContent, @NonNull ShareChannel type) {
        // Types 8, 64 and 1 are refused here; every other type falls through to the base class
        // check.
        int shareType = shareContent.getShareType();
        if (shareType == 8 || shareType == 64
                || shareType == 1) {
            return false;
        }
        return super.isAbleToShare(shareContent, type);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A new wrapper is built around the stored mShareListener, so the result goes to the
        // callback of the last share that passed all its checks.
        Tencent.handleResultData(data, getIUiListener(mShareListener));
    }

    @Override
    public boolean share(ShareContext shareContent, ShareCallback shareListener) {
        if (mTencent == null) {
            ThreadUtils.runOnUiThread(() -> reportEmptyTencent(shareListener));
            return false;
        }
        if (!isInstalled()) {
            ThreadUtils.runOnUiThread(() -> reportNotInstalled(shareListener));
            return false;
        }
        // The bundle is built before the type check, so a bundle error is reported ahead of an
        // unsupported type; both use ShareDataTypeIllegal and differ only in their message.
        Bundle content = buildShareContent(shareContent);
        String errMsg = content.getString("error");
        if(!TextUtils.isEmpty(errMsg)){
            ThreadUtils.runOnUiThread(() -> reportIllegalData(shareListener,errMsg));
            return false;
        }

        if (!isAbleToShare(shareContent, ShareChannel.QQ)) {
            ThreadUtils.runOnUiThread(() -> reportUnsupportedType(shareListener));
            return false;
        }
        // Stored only at this point, so a call that fails a check leaves the previous callback in
        // place for onActivityResult.
        mShareListener = shareListener;
        shareToQQ(content);
        return false;
    }

}
