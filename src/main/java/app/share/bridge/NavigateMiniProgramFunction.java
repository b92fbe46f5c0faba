/*
 * Opens a WeChat mini program from a JS call. run reads the target from param.data, checks that
 * WeChat is installed and builds a launch bundle. When needRsp is set, it records its own name on
 * the page, registers a resume listener and launches with a callback that turns the WeChat result
 * into success data or a user-cancel failure. Otherwise it launches and reports success at once.
 * The resume listener covers a return to the page with no WeChat result: after one second it
 * pushes a result code of -2 into the still-pending callback, which reports a cancel.
 */
package app.share.bridge;

import android.os.Bundle;
import android.text.TextUtils;

import app.core.common.bundle.BundleBuilder;
import app.module.common.log.Logger2;
import wechat.share.WxApiManager;
import wechat.share.WxResultCallback;
import app.common.thread.MainThreadExecutor;
import app.res.ErrorCode;
import app.bridge.BaseJsFunction;
import app.bridge.page.PageHost;
import com.tencent.smtt.bridge.api.IBridgeSource;
import com.tencent.smtt.bridge.api.IBridgeSourceLifecycleCallback;
import com.tencent.smtt.bridge.api.IJSFunctionCallback;

import json.JsonException;
import json.JsonObject2;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class NavigateMiniProgramFunction extends BaseJsFunction<JsonObject2> {
    /**
     * Built on the first registration and reused on later ones, so its checks keep using the
     * source passed that first time.
     */
    public IBridgeSourceLifecycleCallback lifecycleCallback;

    /**
     * Registers on the source's UI controller every time it is called, including when the listener
     * object already exists.
     */
    public final void registerLifecycleCallback(IBridgeSource source) {
        if (lifecycleCallback == null) {
            lifecycleCallback = new IBridgeSourceLifecycleCallback.Impl() {
                @Override
                public void onResume(IBridgeSource resumedSource, Object bridgeIntent) {
                    super.onResume(resumedSource, bridgeIntent);

                    // 仅当发起调用的页面仍在等待本方法结果时检查
                    if (source instanceof PageHost) {
                        String apiName = ((PageHost) source).pageConfig().getLastJsMethodName();
                        // Another JS method has run on the page since the launch, so this resume
                        // is not treated as a return from the mini program.
                        if (!TextUtils.equals(apiName, NavigateMiniProgramFunction.this.funcName())) {
                            return;
                        }
                    }

                    Logger2.log("存在跳转微信授权，检查取消场景");
                    // Snapshot of the pending callback, compared after the delay to tell whether
                    // it was replaced or cleared meanwhile.
                    WxResultCallback wxResultCallback = WxApiManager.getInstance().getCallback();
                    if (wxResultCallback == null) {
                        return;
                    }

                    MainThreadExecutor.runDelayed(1000L, () -> {
                        // 延时1s后仍无结果且回调未变，视为用户取消
                        WxResultCallback wxResultCallback2 = WxApiManager.getInstance().getCallback();
                        // All three must hold: no real result arrived, a callback is still
                        // pending, and it is the same one seen at resume. A callback from a newer
                        // launch is therefore left alone.
                        if (WxApiManager.getInstance().getLastResult() == null
                                && wxResultCallback2 != null
                                && Objects.equals(wxResultCallback, wxResultCallback2)) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("wx_result_code", -2);
                            wxResultCallback2.onResult(bundle);
                            // Clearing right after delivery keeps the synthetic cancel from firing
                            // twice for the same launch.
                            WxApiManager.getInstance().clearCallback();
                        }
                    });
                }
            };
        }
        source.uiController().registerSourceLifecycleCallback(lifecycleCallback);
    }


    @Override
    public void run(IBridgeSource source, JsonObject2 param, IJSFunctionCallback callback) {
        // A missing "data" object makes every field null and type 0, which then fails the xcx_id
        // check.
        JsonObject2 dataObj = param.optJSONObject("data");
        String xcx_id = dataObj == null ? null : dataObj.optString("xcx_id");
        String path = dataObj == null ? null : dataObj.optString("path");
        String extraData = dataObj == null ? null : dataObj.optString("extraData");
        int type = dataObj == null ? 0 : dataObj.optInt("type");

        // 微信小程序原始ID 必填
        if (TextUtils.isEmpty(xcx_id)) {
            callback.onFail(ErrorCode.NON_EMPTY_PARAMETER.getErrCode(), "xcx_id 不可为空");
            return;
        }

        // The install check runs only after the required id has passed, so an empty id reports
        // NON_EMPTY_PARAMETER even without WeChat.
        if (!WxApiManager.getInstance().isWxAppInstalled()) {
            callback.onFail(ErrorCode.INNER_ERROR.getErrCode(), "微信未安装");
            return;
        }

        // path and extraData go in as read and may be null or empty.
        Bundle bundle = new BundleBuilder()
                .putString("wx_mini_program_gh_id", xcx_id)
                .putString("wx_mini_program_page_path", path)
                .putInt("wx_mini_program_type", type)
                .putString("wx_ext_data", extraData)
                .build();

        if (param.optBoolean("needRsp")) {
            // 设置方法回调
            if (source instanceof PageHost) {
                ((PageHost) source).pageConfig().setLastJsMethodName(funcName());
            }

            // 监听页面 resume，检查用户是否取消了跳转
            this.registerLifecycleCallback(source);

            WxApiManager.getInstance().launchMiniProgramWithCallback(bundle, new WxResultCallback() {
                @Override
                public void onResult(Bundle bundle) {
                    // A missing code defaults to -2, the same value the resume listener injects,
                    // so both cases end as USER_CANCEL.
                    int code = bundle.getInt("wx_result_code", -2);
                    if (code == -2) {
                        callback.onFail(ErrorCode.USER_CANCEL.getErrCode(), "用户取消");
                        return;
                    }

                    String errMsg = bundle.getString("wx_result_msg");
                    String extMsg = bundle.getString("wx_ext_data");
                    JsonObject2 jsonObject2 = new JsonObject2();
                    try {
                        jsonObject2.put("errCode", code).put("errMsg", errMsg).put("extMsg", extMsg);
                    } catch (JsonException e) {
                        // 忽略
                    }

                    Map<String, String> map = new HashMap<>();
                    map.put("data", jsonObject2.toString());
                    // The WeChat result is nested as a JSON string under "data", not as an object.
                    callback.onSuccess(new JsonObject2(map));
                }
            });
        } else {
            // Without needRsp, success means only that the launch was requested; the outcome is
            // never reported back.
            WxApiManager.getInstance().launchMiniProgram(bundle);
            callback.onSuccess();
        }
    }

    @Override
    public String funcName() {
        return "navigateToMiniProgram";
    }
}
