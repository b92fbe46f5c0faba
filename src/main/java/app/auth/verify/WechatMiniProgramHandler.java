/*
 * Authenticates through a mini program launched with WxApiManager, using the content's id, page
 * path and type. handle reads a token from the data the mini program returns and finishes through
 * the inherited token login, reporting to the callback stored by authenticate. verifyWithListener
 * launches the same mini program without that login and hands the raw result to a listener
 * instead.
 */
package app.auth.verify;

import android.os.Bundle;
import android.text.TextUtils;

import com.bratetia.module.auth.bean.DGAuthContent;

import java.util.HashMap;
import java.util.Map;

import app.core.common.bundle.BundleBuilder;
import wechat.share.WxApiManager;
import wechat.share.WxResultCallback;
import json.JsonObject2;

public class WechatMiniProgramHandler extends BaseAuthHandler {

    public WechatMiniProgramHandler(androidx.appcompat.app.AppCompatActivity activity) {
        super(activity);
    }

    @Override
    public boolean canHandle(DGAuthContent content) {
        // 至少是 xcxId 或 token 有值
        return !TextUtils.isEmpty(content.getXcxId()) || !TextUtils.isEmpty(content.getToken());
    }

    @Override
    public void handle(DGAuthContent content) {
        // Reached through authenticate only with an empty content token, because a token takes the
        // login path first, so canHandle guarantees a non-empty id here. If the app is not
        // installed, the call fails with 20000 before anything launches.
        if (!WxApiManager.getInstance().isWxAppInstalled()) {
            notifyFail(callback, 20000, "微信未安装", null);
            return;
        }
        Bundle requestBundle = new BundleBuilder()
                .putString("wx_mini_program_gh_id", content.getXcxId())
                .putString("wx_mini_program_page_path", content.getPath())
                .put("wx_mini_program_type", content.getType())
                .build();
        WxApiManager.getInstance().launchMiniProgramWithCallback(requestBundle, new WxResultCallback() {
            @Override
            public void onResult(Bundle result) {
                // A null result bundle is treated as the user returning to the app.
                if (result == null) {
                    notifyFail(callback, 10009, "用户主动返回App", null);
                } else {
                    // A missing result code reads as -2, which is not 0 and so fails.
                    int errCode = result.getInt("wx_result_code", -2);
                    String extMsg = result.getString("wx_ext_data");
                    String token = null;
                    // The extra data must be JSON holding a token; null or malformed data leaves
                    // token null.
                    try {
                        JsonObject2 jsonObject2 = new JsonObject2(extMsg);
                        token = jsonObject2.getString("token");
                    } catch (Exception e) {
                        // 解析失败时 token 保持为空
                    }
                    // token 有值时走登录流程
                    if (errCode == 0 && !TextUtils.isEmpty(token)) {
                        loginByToken(token);
                    } else {
                        // A non-zero code and a missing token both end in the same 10009 failure,
                        // so the cause is not told apart.
                        notifyFail(callback, 10009, "用户主动返回App", null);
                    }
                }
            }
        });
    }

    public void verifyWithListener(DGAuthContent content, AuthResultListener listener) {
        // Without a listener nothing is launched; unlike handle, this path does not check that the
        // app is installed.
        if (listener == null) return;
        Bundle requestBundle = new BundleBuilder()
                .putString("wx_mini_program_gh_id", content.getXcxId())
                .putString("wx_mini_program_page_path", content.getPath())
                .put("wx_mini_program_type", content.getType())
                .build();
        WxApiManager.getInstance().launchMiniProgramWithCallback(requestBundle, new WxResultCallback() {
            @Override
            public void onResult(Bundle result) {
                if (result == null) {
                    listener.onResult(false, 10009, "用户主动返回App", null);
                } else {
                    int errCode = result.getInt("wx_result_code", -2);
                    // Only -2, which includes a missing code, counts as the user returning.
                    if (errCode == -2) {
                        listener.onResult(false, 10009, "用户主动返回App", null);
                    } else {
                        String errMsg = result.getString("wx_result_msg");
                        String extMsg = result.getString("wx_ext_data");
                        Map<String, Object> resp = new HashMap<>();
                        resp.put("errCode", errCode);
                        resp.put("errMsg", errMsg);
                        resp.put("extMsg", extMsg);
                        // Any other code, even a non-zero one, is reported as success with code 0.
                        // For example, code -1 gives isSuccess true and a map holding errCode -1,
                        // the message and the raw extra data.
                        listener.onResult(true, 0, errMsg, resp);
                    }
                }
            }
        });
    }
}
