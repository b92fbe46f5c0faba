/*
 * Adapts the HTTP library's string callback to a ResponseHandler by turning the response text into
 * a BaseResp subtype. Network errors go straight to onFailure. Every received body leads to
 * exactly one onResult call: either the parsed object with its retCode, or null with 10003.
 */
package app.net.api;

import com.google.gson.JsonParseException;
import okhttp3.Call;
import cn.obdavio.framework.okhttpUtils.callback.StringCallback;
import cn.obdavio.sdk.wiiauth.net.bean.resp.BaseResp;

import app.net.api.handler.ResponseHandler;
import app.util.JsonCodec;

import json.JsonException;
import json.JsonObject2;

import okhttp3.Request;

public class BaseRespCallback<T extends BaseResp> extends StringCallback {

    public final ResponseHandler<T> callback;
    public final Class<T> clazz;

    public BaseRespCallback(ResponseHandler<T> callback, Class<T> clazz) {
        this.callback = callback;
        this.clazz = clazz;
    }

    @Override
    public void onAfter(int id) {
        super.onAfter(id);
    }

    @Override
    public void onBefore(Request request, int id) {
        super.onBefore(request, id);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        callback.onFailure(call, e);
    }

    @Override
    public void onResponse(Object response, int id) {
        String responseStr = (String) response;
        T result = null;

        try {
            JsonObject2 json = new JsonObject2(responseStr);

            // The body is mapped onto clazz only when isNull reports neither retMessage nor
            // retCode as null. Otherwise result stays null and 10003 is reported, as for a body
            // holding only retCode.
            if (!json.isNull("retMessage") && !json.isNull("retCode")) {
                result = JsonCodec.getInstance().fromJson(responseStr, clazz);
            }
        } catch (JsonParseException | JsonException e) {
            // A parse error still calls onResult, with a null result and 10003, and returns so the
            // handler is not called a second time.
            callback.onResult(result, responseStr, result != null ? result.getRetCode() :
                10003);
            return;
        }

        callback.onResult(result, responseStr, result != null ? result.getRetCode() :
            10003);
    }
}
