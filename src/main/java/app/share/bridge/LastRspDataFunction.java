/*
 * Hands back, at most once, the result of the last WeChat call a page started. It reads the
 * pending method name from the page config and the stored result bundle from WxApiManager. It
 * packs both into a success response, then clears each of them so a repeat call fails.
 */
package app.share.bridge;

import android.os.Bundle;
import android.text.TextUtils;

import wechat.share.WxApiManager;
import app.res.ErrorCode;
import app.bridge.BaseJsFunction;
import app.bridge.page.PageHost;
import com.tencent.smtt.bridge.api.IBridgeSource;
import com.tencent.smtt.bridge.api.JSFunctionResp;

import json.JsonObject2;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取上次调用的结果数据（仅可获取一次）
 */
public class LastRspDataFunction extends BaseJsFunction<JsonObject2> {
    @Override
    public JSFunctionResp run(IBridgeSource source, JsonObject2 args) {
        boolean isPage = source instanceof PageHost;
        // Only a PageHost has a page config, so any other source gives a null name and takes the
        // failure path below.
        String apiName = isPage ? ((PageHost) source).pageConfig().getLastJsMethodName() : null;

        // This early return leaves any stored result in WxApiManager in place; clearing happens
        // only on the success path.
        if (TextUtils.isEmpty(apiName)) {
            return JSFunctionResp.fail(ErrorCode.INNER_ERROR.getErrCode(), "未找上次执行的方法");
        }

        Bundle bundle = WxApiManager.getInstance().getLastResult();

        JsonObject2 jsonObject2 = new JsonObject2();
        // With no stored bundle the response still succeeds, and "data" holds the string form of
        // an empty JsonObject2.
        if (bundle != null) {
            // A bundle without a result code reports errCode 0.
            int errCode = bundle.getInt("wx_result_code", 0);
            String errMsg = bundle.getString("wx_result_msg");
            String extMsg = bundle.getString("wx_ext_data");
            try {
                jsonObject2.put("errCode", errCode).put("errMsg", errMsg).put("extMsg", extMsg);
            } catch (Exception e) {
                // 忽略
            }
        }

        Map<String, String> map = new HashMap<>();
        map.put("apiName", apiName);
        map.put("data", jsonObject2.toString());
        JSFunctionResp resp = JSFunctionResp.success(map);

        // 最后一次执行结果已经给了，清空
        WxApiManager.getInstance().clearLastResult();

        // 清空方法执行回调
        if (isPage) {
            ((PageHost) source).pageConfig().setLastJsMethodName(null);
        }

        return resp;
    }

    @Override
    public String funcName() {
        return "getLastRspData";
    }
}
