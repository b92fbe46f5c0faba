/*
 * Shares content to QQ Zone through the Tencent SDK and reports outcomes to a ShareCallback under
 * ShareChannel.QZONE. share stores the callback, then checks the SDK instance, installation and
 * share type, posting any failure report to the UI thread. When all checks pass,
 * ShareBundleBuilder builds the bundle. If the builder reports ready, the bundle is sent as a
 * publish; otherwise it is sent as a plain share, and either call is posted to the UI thread. Both
 * SDK calls and onActivityResult wrap the stored mShareListener, so results reach the callback
 * held in that field.
 */
package com.bratetia.library.qq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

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
import wechat.share.bundle.ShareBundleBuilder;

/**
 * QQ空间
 */
public class QZoneShareHandler extends TencentShareHandler {

    /**
     * Replaced only by a non-null callback in share, so a call passing null keeps the previous one
     * for later SDK results.
     */
    private ShareCallback mShareListener;

    /**
     * Returns silently when no activity is held or it is finishing; otherwise the result goes to a
     * wrapper built from mShareListener at the moment this runs on the UI thread.
     */
    private void shareToQzoneOnUi(Bundle bundle) {
        if (mWeakAct == null || mWeakAct.get() == null) {
            return;
        }
        Activity activity = mWeakAct.get();
        if (activity.isFinishing()) {
            return;
        }
        mTencent.shareToQzone(activity, bundle, getIUiListener(mShareListener));
    }

    private void publishToQzoneOnUi(Bundle bundle) {
        if (mWeakAct == null || mWeakAct.get() == null) {
            return;
        }
        Activity activity = mWeakAct.get();
        if (activity.isFinishing()) {
            return;
        }
        mTencent.publishToQzone(activity, bundle, getIUiListener(mShareListener));
    }

    /**
     * A null bundle is dropped here before anything is posted, with no report to the callback.
     */
    private void defaultQZoneShare(Bundle params) {
        // 分享到qq空间
        if (params == null) {
            return;
        }
        ThreadUtils.runOnUiThread(() -> shareToQzoneOnUi(params));
    }

    private void doPublishToQzone(Bundle params) {
        // 发表说说
        if (params == null) {
            return;
        }
        ThreadUtils.runOnUiThread(() -> publishToQzoneOnUi(params));
    }

    private void reportInitFailed(ShareCallback share) {
        getShareListener(share).onError(ShareChannel.QZONE, new ShareError(ShareErrorCode.ShareFailed, "tencent 未能初始化"));
    }

    private void reportNotInstalled(ShareCallback share) {
        getShareListener(share).onError(ShareChannel.QZONE, new ShareError(ShareErrorCode.NotInstall));
    }

    /**
     * Each call makes a new wrapper that reports outcomes under ShareChannel.QZONE and ignores
     * warnings.
     */
    private IUiListener getIUiListener(ShareCallback share) {
        return new IUiListener() {
            @Override
            public void onComplete(Object response) {
                getShareListener(share).onSuccess(ShareChannel.QZONE);
            }

            @Override
            public void onError(UiError e) {
                getShareListener(share).onError(ShareChannel.QZONE, new ShareError(ShareErrorCode.ShareFailed, e.errorMessage));
            }

            @Override
            public void onCancel() {
                getShareListener(share).onCancel(ShareChannel.QZONE);
            }

            @Override
            public void onWarning(int code) {

            }
        };
    }

    private void reportUnsupportedType(ShareCallback share){
        getShareListener(share).onError(ShareChannel.QZONE, new ShareError(ShareErrorCode.ShareDataTypeIllegal, "不支持的分享类型"));
    }

    /**
     * The app name is written into the bundle before the branch, so both the publish and the plain
     * share carry it; isReady alone picks publishToQzone over shareToQzone.
     */
    private void shareToQZone(ShareContext shareContent){
        ShareBundleBuilder qZoneShare = new ShareBundleBuilder(shareContent);
        Bundle content = qZoneShare.buildBundle();
        content.putString("appName", getShareConfig().getAppName());
        if (qZoneShare.isReady()) {
            doPublishToQzone(content);
        } else {
            defaultQZoneShare(content);
        }
    }

    @Override
    public boolean isAbleToShare(@NonNull ShareContext shareContent, @NonNull ShareChannel type) {
        // Only types 8 and 64 are refused here, while the QQ friend handler also refuses 1; other
        // types go to the base class check.
        int shareType = shareContent.getShareType();
        if (shareType == 8 || shareType == 64) {
            return false;
        }
        return super.isAbleToShare(shareContent, type);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Tencent.handleResultData(data, getIUiListener(mShareListener));
    }

    @Override
    public boolean share(ShareContext shareContent, ShareCallback shareListener) {
        // Assigned before any check, so even a call that fails later updates the stored callback;
        // the failure reports below use the argument itself.
        if (shareListener != null) {
            mShareListener = shareListener;
        }
        if (mTencent == null) {
            ThreadUtils.runOnUiThread(() -> reportInitFailed(shareListener));
            return false;
        }
        if (!isInstalled()) {
            ThreadUtils.runOnUiThread(() -> reportNotInstalled(shareListener));
            return false;
        }

        if (!isAbleToShare(shareContent, ShareChannel.QZONE)) {
            ThreadUtils.runOnUiThread(() -> reportUnsupportedType(shareListener));
            return false;
        }

        shareToQZone(shareContent);
        // True once the share has been dispatched; the SDK result arrives later through the
        // wrapper.
        return true;
    }
}
