/*
 * Handles the JavaScript shareToApp call. It maps the requested target and scene to a share
 * channel, builds share content from the typed data or falls back to plain text, and reports the
 * outcome through the bridge callback. Any validation failure ends the call at once through
 * callback.onFail. QQ and QZone shares first go through a storage permission request handled by
 * ShareGrantedListener. Other channels get their channel and callback set directly on the builder.
 */
package app.share.bridge;

import android.Manifest;
import android.app.Activity;
import android.text.TextUtils;

import com.bratetia.module.share.bean.BridgeShareParam;
import com.tencent.smtt.bridge.api.IBridgeSource;
import com.tencent.smtt.bridge.api.IJSFunctionCallback;

import app.core.library.permission.PermissionRequest;
import lib.app.social.share.core.media.ShareBuilder;
import app.core.library.social.share.ShareCallback;
import app.core.common.social.share.ShareChannel;
import app.core.library.social.share.ShareError;
import app.core.library.social.share.error.ShareErrorCode;
import lib.app.social.share.core.media.ShareMedia;
import app.util.ActivityUtil;
import app.res.ErrorCode;
import app.bridge.BaseJsFunction;
import app.share.panel.ShareHelper;

import java.util.List;

public class ShareToAppFunction extends BaseJsFunction<BridgeShareParam> {
    @Override
    public String funcName() {
        return "shareToApp";
    }

    @Override
    public void run(IBridgeSource source, BridgeShareParam param, IJSFunctionCallback callback) {
        // The channel depends on both target and scene. A null result means the combination is
        // unsupported, and it is reported as INNER_ERROR with both values echoed in the message.
        ShareChannel channel = ShareHelper.channelFromSource(param.getTarget(), param.getScene());
        if(channel == null) {
            callback.onFail(ErrorCode.INNER_ERROR.getErrCode(), "不支持该平台,target:" + param.getTarget() + ", scene:" + param.getScene());
            return;
        }
        BridgeShareParam.ShareData data = param.getData();
        String type = param.getType();
        // Both the data object and a non-empty type are required before any builder or activity
        // work is done.
        if(data == null || TextUtils.isEmpty(type)) {
            callback.onFail(ErrorCode.NON_EMPTY_PARAMETER.getErrCode(), "分享数据不可为空");
            return;
        }

        Activity activity = ActivityUtil.getActivity(source.context());

        ShareBuilder shareBuilder = ShareBuilder.create(activity);

        // The type decides which media is built from the data. When no media comes back, the share
        // falls back to plain text, so data.text must then be non-empty, or the call fails with
        // INVALID_PARAMETER_TYPE.
        ShareMedia shareMedia = ShareHelper.createMediaFromData(activity, type, data);
        if(shareMedia != null) {
            shareBuilder.media(shareMedia);
        }else {
            if(TextUtils.isEmpty(data.text)) {
                callback.onFail(ErrorCode.INVALID_PARAMETER_TYPE.getErrCode(), "参数类型错误");
                return;
            }
            shareBuilder.text(data.text);
        }

        // Turns share results into bridge callback results. The start notification is deliberately
        // ignored here.
        ShareCallback shareCallback = new ShareCallback() {
            @Override
            public void onStart(ShareChannel shareChannel) {

            }

            @Override
            public void onSuccess(ShareChannel shareChannel) {
                callback.onSuccess();
            }

            @Override
            public void onError(ShareChannel shareChannel, ShareError shareError) {
                // A NotInstall error becomes APP_NO_INSTALL. Any other error becomes INNER_ERROR,
                // with the error's message, or with the channel name when no error object is
                // supplied.
                boolean isAppNotInstall = shareError != null && ShareErrorCode.NotInstall == shareError.getErrorCode();
                if(isAppNotInstall) {
                    callback.onFail(ErrorCode.APP_NO_INSTALL.getErrCode(), ErrorCode.APP_NO_INSTALL.getErrMsg());
                }else {
                    callback.onFail(ErrorCode.INNER_ERROR.getErrCode(), shareError != null ? shareError.getMessage() : shareChannel.name());
                }
            }

            @Override
            public void onCancel(ShareChannel shareChannel) {
                // The bridge has no separate cancel outcome, so a user cancel is reported as a
                // failure with USER_CANCEL.
                callback.onFail(ErrorCode.USER_CANCEL.getErrCode(), ErrorCode.USER_CANCEL.getErrMsg());
            }
        };

        //QQ
        if(channel == ShareChannel.QQ || channel == ShareChannel.QZONE) {
            // QQ and QZone need external storage read and write permission. The builder, channel
            // and callback are handed to the listener, so they are applied only after the
            // permission result.
            PermissionRequest.with(source.context()).permissions(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                    .request(new ShareGrantedListener(shareBuilder, channel, shareCallback));
        }else {
            // Every other channel gets its channel and callback applied immediately, with no
            // permission request.
            shareBuilder.channel(channel).callback(shareCallback);
        }
    }

    /**
     * Applies only the channel and callback to the given builder.
     */
    public static void startShare(ShareBuilder shareBuilder, ShareChannel shareChannel, ShareCallback callback, List options, boolean tips) {
        shareBuilder.channel(shareChannel).callback(callback);
    }
}
