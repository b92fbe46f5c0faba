/*
 * Shares content to QQ Zone through the inherited Tencent SDK instance. share keeps the caller's
 * callback, then checks the SDK instance, installation and share type. It then builds a bundle
 * with ShareBundleBuilder and, depending on whether the builder is ready, posts either
 * publishToQzone or shareToQzone to the UI thread. SDK events are mapped to ShareCallback calls
 * for ShareChannel.QZONE, and onActivityResult gives the returned data to the SDK with a listener
 * built from the stored callback.
 */
package com.bratetia.library.share.qq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import app.core.library.social.share.ShareCallback;
import app.core.common.social.share.ShareChannel;
import app.core.library.social.share.ShareError;
import app.core.library.social.share.error.ShareErrorCode;
import platform.core.base.thread.ThreadUtils;
import lib.app.social.share.core.media.ShareContext;
import wechat.share.bundle.ShareBundleBuilder;

public class QZoneShareHandler extends TencentShareHandler {

    private ShareCallback mShareListener;

    @Override
    public boolean isAbleToShare(ShareContext shareContent, ShareChannel platform) {
        int shareType = shareContent.getShareType();
        // As in QQShareHandler, the OR chain is the ternary's condition. Only types 8 and 64 are
        // refused here, so type 1 goes on to the base class.
        return shareType == 8 ||
                shareType == 64 ? false : super.isAbleToShare(shareContent, platform);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // mShareListener is the callback kept by the latest share call that had a non-null
        // callback.
        Tencent.handleResultData(data, getIUiListener(mShareListener));
    }

    private IUiListener getIUiListener(ShareCallback shareListener) {
        return new IUiListener() {

            @Override
            public void onError(UiError e) {
                getShareListener(shareListener).onError(ShareChannel.QZONE, new ShareError(ShareErrorCode.ShareFailed, e.errorMessage));
            }

            @Override
            public void onWarning(int code) {

            }

            @Override
            public void onComplete(Object response) {
                getShareListener(shareListener).onSuccess(ShareChannel.QZONE);
            }

            @Override
            public void onCancel() {
                getShareListener(shareListener).onCancel(ShareChannel.QZONE);
            }
        };
    }

    /**
     * 分享到QQ空间
     */
    private void defaultQZoneShare(Bundle params) {
        // A null bundle is skipped without any callback.
        if (params == null) {
            return;
        }
        ThreadUtils.runOnUiThread(() -> {
            // By the time the posted task runs, the activity may be gone or finishing; the share
            // is then dropped silently.
            if (mWeakAct == null || mWeakAct.get() == null) {
                return;
            }
            Activity activity = mWeakAct.get();
            if (activity.isFinishing()) {
                return;
            }
            // The listener is built when the task runs, so it uses the callback stored at that
            // moment.
            mTencent.shareToQzone(activity, params, getIUiListener(mShareListener));
        });
    }

    /**
     * 发表说说到QQ空间
     */
    private void doPublishToQzone(Bundle params) {
        if (params == null) {
            return;
        }
        ThreadUtils.runOnUiThread(() -> {
            if (mWeakAct == null || mWeakAct.get() == null) {
                return;
            }
            Activity activity = mWeakAct.get();
            if (activity.isFinishing()) {
                return;
            }
            mTencent.publishToQzone(activity, params, getIUiListener(mShareListener));
        });
    }

    private void shareToQZone(ShareContext shareContent) {
        ShareBundleBuilder builder = new ShareBundleBuilder(shareContent);
        Bundle bundle = builder.buildBundle();
        // The app name goes in before the choice, so both paths receive it.
        bundle.putString("appName", getShareConfig().getAppName());
        // A ready builder leads to publishToQzone; otherwise shareToQzone is used.
        if (builder.isReady()) {
            doPublishToQzone(bundle);
        } else {
            defaultQZoneShare(bundle);
        }
    }

    @Override
    public boolean share(ShareContext shareContent, ShareCallback shareListener) {
        // Kept before any check, so even a rejected call replaces the earlier callback; a null
        // argument leaves it unchanged.
        if (shareListener != null) {
            this.mShareListener = shareListener;
        }
        if (mTencent == null) {
            ThreadUtils.runOnUiThread(() -> getShareListener(shareListener).onError(ShareChannel.QZONE, new ShareError(ShareErrorCode.ShareFailed, "tencent 未能初始化")));
            return false;
        }
        if (!isInstalled()) {
            ThreadUtils.runOnUiThread(() -> getShareListener(shareListener).onError(ShareChannel.QZONE, new ShareError(ShareErrorCode.NotInstall)));
            return false;
        }
        if (!isAbleToShare(shareContent, ShareChannel.QZONE)) {
            ThreadUtils.runOnUiThread(() -> getShareListener(shareListener)
                    .onError(ShareChannel.QZONE, new ShareError(ShareErrorCode.ShareDataTypeIllegal, "不支持的分享类型")));
            return false;
        }
        // No validTencent check is made on this path; only a null mTencent stops the share.
        shareToQZone(shareContent);
        // True means the share was posted, not that it completed; the outcome arrives through the
        // listener.
        return true;
    }
}
